/*
 * Plain data holder for a country, with no ORMLite annotations. It carries Russian and English
 * names, a site URL, several social-network links and a phone mask, and CountryListAdapter picks
 * getName_ru or getName_en according to the current app language.
 */
package pro.jalbevik.radmirclub.model;

public class Country {

    private int id;
    private String name_ru;
    private String siteUrl;
    private String vk_url;
    private String insta_url;
    private String twitter_url;
    private String fb_url;
    private String phone_mask;

    public String getPhone_mask() {
        return phone_mask;
    }

    public void setPhone_mask(String phone_mask) {
        this.phone_mask = phone_mask;
    }

    public String getFb_url() {
        return fb_url;
    }

    public void setFb_url(String fb_url) {
        this.fb_url = fb_url;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public String getInsta_url() {
        return insta_url;
    }

    public void setInsta_url(String insta_url) {
        this.insta_url = insta_url;
    }

    public String getVk_url() {
        return vk_url;
    }

    public void setVk_url(String vk_url) {
        this.vk_url = vk_url;
    }

    public String getName_ru() {
        return name_ru;
    }

    public void setName_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    /**
     * Sits after its accessors, which does not change behaviour. It stays null until setName_en is
     * called, so an English-language list shows no name for a country that lacks it.
     */
    private String name_en;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
