/*
 * Callback that a SpinnerViewModel calls when its selected position changes.
 */
package cz.garbevio.wmsclient.authorisation;

public interface SpinnerViewModelListener {
    void OnSelectedItemChanged(SpinnerViewModel sender, Object selectedItem);
}
