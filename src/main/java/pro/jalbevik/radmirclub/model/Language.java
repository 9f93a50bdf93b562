package pro.jalbevik.radmirclub.model;

/**
 * A language offered in the language dialog: its display name and its code ("ru", "en").
 */
public class Language {
    public String language;
    public String languageCode;

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
