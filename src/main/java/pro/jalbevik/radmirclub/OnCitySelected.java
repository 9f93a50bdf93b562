/*
 * Callback handing back the id of a selected city.
 */
package pro.jalbevik.radmirclub;

public interface OnCitySelected {
  void onSitySelected(int cityId);
}
