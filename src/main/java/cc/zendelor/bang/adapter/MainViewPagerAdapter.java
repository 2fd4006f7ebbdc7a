/*
 * Feeds a ViewPager from a fixed list of ImageViews, one page for each view, where each view's tag
 * holds its image address. instantiateItem adds the view for the position to the container and
 * loads its image, and destroyItem removes that view again. The page object is the view itself,
 * which is why isViewFromObject compares by identity. Pager state is neither saved nor restored.
 */
package cc.zendelor.bang.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zendelor.bang.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 首页图片适配器
 */
public class MainViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    public MainViewPagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    /**
     * The position is taken modulo the list size; because getCount returns that size, the index
     * equals the position.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position % imageViews.size()));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the PagerAdapter default, which reports pages as unchanged, so
        // notifyDataSetChanged does not recreate existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        // 图片地址保存在 tag 中
        ImageLoaderHelper.getInstance().displayImage(imageView, (String) imageView.getTag(), ImageScaleType.EXACTLY, false);
        return imageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null saves nothing, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
