/*
 * Untyped public slots: readers must cast each one to what its loader put there, and a slot that
 * was never used stays null.
 */
package privaza.android.baselib.model;

/**
 * Up to four values handed from a loader to its observer; each observer says what they hold.
 */
public class ConfigModel {
    public Object object1;
    public Object object2;
    public Object object3;
    public Object object4;
}
