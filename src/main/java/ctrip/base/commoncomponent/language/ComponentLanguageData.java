package ctrip.base.commoncomponent.language;

/**
 * One text of the common components: its key in the string resources and the text used when no
 * resource has that key.
 */
public class ComponentLanguageData {
    final String key;
    final String defaultText;

    ComponentLanguageData(String key, String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    public static ComponentLanguageData getEditInputTextData() {
        return new ComponentLanguageData("pic_edit_input_text", "请输入文字");
    }
}
