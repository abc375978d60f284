/*
 * Adds to ModelViewItem a bound item list and an observable selected position, which starts at -1
 * for no selection. Any change of that position, whether from the view or from setSelectedItem,
 * calls the listener with the item at that position.
 */
package cz.garbevio.wmsclient.authorisation;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;

import cz.garbevio.wmsclient.BR;

import java.util.ArrayList;
import java.util.List;

public class SpinnerViewModel extends ModelViewItem {

    private List<Object> spinnerItems = new ArrayList<>();
    public ObservableInt spinnerPosition;
    private SpinnerViewModelListener listener;
    SpinnerViewModel model = this;

    public void setListener(SpinnerViewModelListener listener) {
        this.listener = listener;
    }

    public SpinnerViewModel(){
        spinnerPosition = new ObservableInt(-1);
        spinnerPosition.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, final int propertyId) {
                if (listener != null){
                    listener.OnSelectedItemChanged(model, getSelectedItem());
                }
            }
        });
    }

    @Bindable
    public List<Object> getSpinnerItems() {
        return spinnerItems;
    }

    /**
     * Replacing the list leaves the position unchanged, so the same index may now name a different
     * item, or none.
     */
    public void setSpinnerItems(List<Object> spinnerItems) {
        this.spinnerItems = spinnerItems;
        notifyPropertyChanged(BR.spinnerItems);
    }

    public void setSelectedItem(Object itemSelected) {
        // An item not in the list gives -1, so the selection becomes null; setting the position it
        // already has triggers no callback.
        int position = spinnerItems.indexOf(itemSelected);
        spinnerPosition.set(position);
    }

    public Object getSelectedItem() {
        int position = spinnerPosition.get();
        if (position >=0 && position<spinnerItems.size())
            return spinnerItems.get(spinnerPosition.get());
        else return null;
    }
}
