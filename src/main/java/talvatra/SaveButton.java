/*
 * Save button that runs the owning dialog's onSave before the base button's own press handling.
 */
package talvatra;

class SaveButton extends Button2 {
    final SaveChangesDialog owner;

    SaveButton(SaveChangesDialog owner, String title, int flags) {
        super(owner, title, flags);
        this.owner = owner;
    }

    @Override
    protected void onPressed() {
        owner.onSave();
        super.onPressed();
    }
}
