/*
 * Callbacks for a choice dialog: an option picked at a position, or dismissal.
 */
package ad.model;

public interface AdDialogCallbacks 
{
    interface DialogCallback 
    {
        void onSelected(int position,String option,boolean enforce);
        void onCancel();
    }
}
