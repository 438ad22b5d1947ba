/*
 * Binds theme entries to grid cells, and each cell shows the theme's name, a preview picture and
 * an applied marker. Previews of file-based themes are decoded once and kept in a map keyed by
 * path until recycle() frees them, while package themes show their app icon. Call recycle() only
 * once the grid has stopped drawing these bitmaps, because a recycled bitmap can no longer be
 * drawn.
 */
package com.kl.launcher.theme.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kl.launcher.theme.store.beans.ThemeDataBeans;
import com.kl.launcher.util.BitmapUtil;
import com.kl.launcher.util.FileUtil;
import com.launcher.kingking.R;

import java.util.HashMap;
import java.util.List;

/**
 * The theme grid. It shows the list it is given, so the tab's changes to that list show after
 * notifyDataSetChanged.
 */
public class ThemeListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A raw list: every element must be a ThemeDataBeans, or the cast in getView fails.
     */
    private final List mThemeDataList;
    /** Wallpaper previews of new-style themes by file path, decoded once; null when undecodable. */
    private final HashMap<String, Bitmap> mPreviews = new HashMap<>();

    public ThemeListAdapter(Context context, List themeDataList) {
        this.mContext = context;
        this.mThemeDataList = themeDataList;
    }

    @Override
    public int getCount() {
        return this.mThemeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mThemeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is rebound in full below, including the marker's visibility, so nothing
        // from the theme it showed before survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.theme_list_item, parent, false);
        }
        ThemeDataBeans theme = (ThemeDataBeans) this.mThemeDataList.get(position);
        ((TextView) convertView.findViewById(R.id.theme_name)).setText(theme.mThemeName);
        showPreview((ImageView) convertView.findViewById(R.id.theme_preview), theme);
        convertView.findViewById(R.id.theme_applied).setVisibility(theme.mIsApply ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * A new-style theme shows the wallpaper that applying it sets, a theme package its icon, and
     * anything else, or a missing picture, the placeholder.
     */
    private void showPreview(ImageView preview, ThemeDataBeans theme) {
        if (theme.mIsNewStyleTheme) {
            // For a theme named Blue Sky this gives the base path plus BlueSky/wallpaper.jpg.
            // Every space is removed, so the folder name has none.
            String path = FileUtil.THEME_FILE_PATH + theme.mThemeName.replace(" ", "").trim() + "/wallpaper.jpg";
            // A null from a failed decode is stored as well, so a missing or broken file is read
            // only once and later calls go straight to the placeholder.
            if (!this.mPreviews.containsKey(path)) {
                this.mPreviews.put(path, BitmapUtil.getBitmap(path));
            }
            if (this.mPreviews.get(path) != null) {
                preview.setImageBitmap(this.mPreviews.get(path));
                return;
            }
        } else {
            try {
                // Throws NameNotFoundException when the package is not installed, and the code
                // then falls through to the placeholder.
                preview.setImageDrawable(this.mContext.getPackageManager().getApplicationIcon(theme.mThemePackageName));
                return;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        preview.setImageResource(R.drawable.theme_preview_default);
    }

    /** Recycles the decoded previews. */
    public void recycle() {
        for (Bitmap bitmap : this.mPreviews.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Clearing the map lets the next getView decode the files again instead of handing out
        // recycled bitmaps.
        this.mPreviews.clear();
    }
}
