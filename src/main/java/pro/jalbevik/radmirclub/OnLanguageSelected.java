/*
 * Callback that receives the short name of a chosen language.
 */
package pro.jalbevik.radmirclub;

public interface OnLanguageSelected {
    public void onLanguageSelected(String shortLanguageName);
}
