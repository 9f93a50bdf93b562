/*
 * Callback handing back the id of a selected franchise.
 */
package pro.jalbevik.radmirclub;

public interface OnFranchiseSelected {
  void onFranchiseSelected(int franchiseId);
}
