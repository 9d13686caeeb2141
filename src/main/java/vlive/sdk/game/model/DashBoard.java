/*
 * Plain holder for a dashboard entry: a name id, a position, a selection flag and a resource id,
 * all set in the constructor and changeable through setters.
 */
package vlive.sdk.game.model;

public class DashBoard {
    private int idName;
    private int positionId;
    private boolean isSelected;
    private Integer resId;

    /**
     * resId is boxed but starts non-null, since the constructor takes an int.
     */
    public DashBoard(int idName, int positionId, boolean isSelected, int resId){
        this.idName = idName;
        this.positionId = positionId;
        this.isSelected = isSelected;
        this.resId = resId;
    }

    public int getIdName() {
        return idName;
    }

    public void setIdName(int idName) {
        this.idName = idName;
    }

    public int getPositionId() {
        return positionId;
    }

    /**
     * Takes an Integer but stores an int, so a null argument throws NullPointerException on
     * unboxing.
     */
    public void setPositionId(Integer positionId) {
        this.positionId = positionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getResId() {
        return resId;
    }

    /**
     * Unlike the constructor, this setter can make resId null, and getResId then returns that
     * null.
     */
    public void setResId(Integer resId) {
        this.resId = resId;
    }
}
