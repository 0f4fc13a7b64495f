/*
 * Immutable description of a dialog: its type, title, message and two button texts. The builder
 * fixes type and title when it is created and lets the chained setters fill in the rest. creat
 * then copies everything into a new model. Texts left unset stay null, and CtripDialogManager then
 * shows its defaults.
 */
package ctrip.base.component.dialog;

/**
 * The texts and type of a dialog, made by its builder.
 */
public class CtripDialogExchangeModel {
    public final CtripDialogType dialogType;
    public final String title;
    public final String dialogContext;
    public final String postiveText;
    public final String negativeText;

    /**
     * Copies the builder's values, so changing the builder after creat does not alter a model
     * already made.
     */
    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        dialogType = builder.dialogType;
        title = builder.title;
        dialogContext = builder.dialogContext;
        postiveText = builder.postiveText;
        negativeText = builder.negativeText;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType dialogType;
        private final String title;
        private String dialogContext;
        private String postiveText;
        private String negativeText;

        /**
         * The second argument is the title of the dialog.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String title) {
            this.dialogType = dialogType;
            this.title = title;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Each call gives a new model holding the builder's current values.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
