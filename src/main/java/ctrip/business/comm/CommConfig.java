package ctrip.business.comm;

/**
 * Settings shared by the SOTP and HTTP senders: where the client ID comes from and whether the network
 * reporter runs.
 */
public class CommConfig {
    private static final CommConfig instance = new CommConfig();
    private ClientIDProvider clientIDProvider;
    // the network reporter is on unless a provider says otherwise
    private SOTPSwitchProvider sotpSwitchProvider = new SOTPSwitchProvider() {
        @Override
        public boolean isNetworkReporterOn() {
            return true;
        }
    };

    public interface ClientIDProvider {
        String getAndroidID();

        void saveClientID(String clientID);

        boolean useCustomClientID();
    }

    public interface SOTPSwitchProvider {
        boolean isNetworkReporterOn();
    }

    public static CommConfig getInstance() {
        return instance;
    }

    public ClientIDProvider getClientIDProvider() {
        return clientIDProvider;
    }

    public void setClientIDProvider(ClientIDProvider clientIDProvider) {
        this.clientIDProvider = clientIDProvider;
    }

    public SOTPSwitchProvider getSOTPSwitchProvider() {
        return sotpSwitchProvider;
    }
}
