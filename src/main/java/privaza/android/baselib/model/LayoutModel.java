/*
 * The list starts empty and limit starts at 0, and nothing here cuts the list down to limit, so
 * readers must apply it themselves.
 */
package privaza.android.baselib.model;

import java.util.ArrayList;

/**
 * One block of a home page: its banners, of which the first "limit" show.
 */
public class LayoutModel {
    private int limit;
    private ArrayList<BannerModel> list = new ArrayList<>();

    public int getLimit() { return limit; }
    public ArrayList<BannerModel> getList() { return list; }
}
