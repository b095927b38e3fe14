/*
 * Lets the user pick pictures from the device's images, shown folder by folder. onCreate reads the
 * extras, takes a snapshot of the shared selection in MyAdapter.mSelectedImage, builds the grid
 * and starts loadImages. On a worker thread, queryFolders groups MediaStore rows into Folder
 * objects; back on the UI thread the fullest folder is copied into mImages, the list the grid
 * adapter shows. Taps go through toggle, which edits the shared static list and redraws. The
 * screen ends through complete, which keeps the selection, or onBackPressed, which puts the
 * snapshot back.
 */
package com.zensaria.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.activity.ShareActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.base.BaseTitleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图库: lists the device's images (MediaStore) folder by folder and lets the user pick several into
 * {@link MyAdapter#mSelectedImage}. Extra "mode" 0 (from the main screen) starts a new picture post:
 * the choice is cleared first and OK opens ShareActivity in mode 1. Otherwise (ShareActivity's add
 * button; extra "name" = the post's own picture, if any) OK returns RESULT_OK and back restores the
 * choice as it was. At most 9 pictures per post, the post's own picture included.
 */
public class GalleryActivity extends BaseTitleActivity {

    private static final int MAX_PICS = 9;

    private GridView mGridView;
    private TextView mTvChooseDir;
    private TextView mTvTotalCount;
    private RelativeLayout mRlBottom;
    private PopupWindow mPopDirs;
    /**
     * Replaced in place with clear and addAll on the UI thread, because this same list object is
     * passed to the folder popup's adapter.
     */
    private List<Folder> mFolders = new ArrayList<Folder>();
    /**
     * Images of the folder on screen; the grid adapter is built over this list, so showFolder
     * refills it in place and then notifies.
     */
    private List<String> mImages = new ArrayList<String>();
    /**
     * Taken in onCreate after any mode-0 clear, so backing out of a new post restores an empty
     * choice.
     */
    private List<String> mOldSelected;
    private MyAdapter mAdapter;
    /**
     * -1 when the extra is missing, which is handled like every other non-zero mode.
     */
    private int mMode;
    private int mMax;

    /** One image folder: its path, name and images (newest first). */
    static class Folder {
        String dir;
        String name;
        List<String> images = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mMode = getIntent().getIntExtra("mode", -1);
        // One slot is kept for the post's own picture: with extra "name" the limit is 8, without
        // it 9.
        mMax = getIntent().getStringExtra("name") != null ? MAX_PICS - 1 : MAX_PICS;
        if (0 == mMode) {
            MyAdapter.mSelectedImage.clear();
        }
        // A copy, so later toggles on the shared list leave this snapshot unchanged.
        mOldSelected = new ArrayList<String>(MyAdapter.mSelectedImage);
        initView();
        loadImages();
    }

    private void initView() {
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("图库");
        mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        mGridView = (GridView) findViewById(R.id.id_gridView);
        mRlBottom = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        mTvChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mTvTotalCount = (TextView) findViewById(R.id.id_total_count);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Two dp of gap; at density 3 this is 6 px.
        int spacing = (int) (2 * dm.density);
        mGridView.setHorizontalSpacing(spacing);
        mGridView.setVerticalSpacing(spacing);
        // Three columns with two gaps share the width: at 1080 px and 6 px spacing each square
        // cell is (1080 - 12) / 3 = 356 px.
        mAdapter = new MyAdapter(this, mImages, (dm.widthPixels - 2 * spacing) / 3);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index mImages, the list the adapter was built over.
                toggle(mImages.get(position));
            }
        });
        // Shows "完成(n/max)" at once, before any image has loaded.
        showCount();

        mIvTitleLeft.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
        mTvChooseDir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_text_right:
                complete();
                break;
            case R.id.id_choose_dir:
                showDirs();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The shared list is restored to the snapshot, so toggles made on this screen are undone.
        MyAdapter.mSelectedImage.clear();
        MyAdapter.mSelectedImage.addAll(mOldSelected);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void complete() {
        if (0 == mMode) {
            // A new post needs at least one picture; the toast returns before finish, so the
            // screen stays open.
            if (MyAdapter.mSelectedImage.isEmpty()) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ShareActivity.class);
            // ShareActivity starts in mode 1 and reads the choice from MyAdapter.mSelectedImage,
            // not from the intent.
            intent.putExtra("mode", 1);
            startActivity(intent);
        } else {
            // The choice stays in the shared static list for the caller to read.
            setResult(RESULT_OK);
        }
        finish();
    }

    private void toggle(String path) {
        List<String> selected = MyAdapter.mSelectedImage;
        // Removing is allowed even at the limit.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= mMax) {
            Toast.makeText(this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Redraws the grid so every cell's mark and dim filter match the new choice.
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        mTvTitleRight.setText("完成(" + MyAdapter.mSelectedImage.size() + "/" + mMax + ")");
    }

    /**
     * Reads the image paths off the main thread, groups them by folder and shows the fullest folder.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The MediaStore query and the file checks run on this worker thread.
                final List<Folder> folders = queryFolders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the query ran; its views are then
                        // left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        mFolders.clear();
                        mFolders.addAll(folders);
                        Folder fullest = null;
                        for (Folder folder : mFolders) {
                            // Strict > keeps the earlier folder on a tie, and folders come in
                            // order of their newest image, so the folder with the newer pictures
                            // wins.
                            if (fullest == null || folder.images.size() > fullest.images.size()) {
                                fullest = folder;
                            }
                        }
                        // fullest is null when no image was found; showFolder handles that.
                        showFolder(fullest);
                    }
                });
            }
        }).start();
    }

    private List<Folder> queryFolders() {
        // LinkedHashMap keeps the folders in the order their first, and so newest, image appears.
        Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
        // Only the file path column is read, newest first by DATE_MODIFIED, so each folder's list
        // is newest first too.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is gone from disk are skipped.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    File dir = new File(path).getParentFile();
                    // A path with no parent has no folder to go in.
                    if (dir == null) {
                        continue;
                    }
                    Folder folder = folders.get(dir.getPath());
                    if (folder == null) {
                        folder = new Folder();
                        folder.dir = dir.getPath();
                        folder.name = dir.getName();
                        folders.put(folder.dir, folder);
                    }
                    folder.images.add(path);
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        return new ArrayList<Folder>(folders.values());
    }

    private void showFolder(Folder folder) {
        mImages.clear();
        if (folder != null) {
            mImages.addAll(folder.images);
            mTvChooseDir.setText(folder.name);
        } else {
            mTvChooseDir.setText("");
        }
        // On null the grid empties and the count reads "0张".
        mTvTotalCount.setText(mImages.size() + "张");
        mAdapter.notifyDataSetChanged();
        // Jumps back to the top of the new folder.
        mGridView.setSelection(0);
    }

    /**
     * The folder list (layout list_dir) over the grid, above the bottom bar.
     */
    private void showDirs() {
        // Nothing to show before loading finishes or when no images exist.
        if (mFolders.isEmpty()) {
            return;
        }
        // Built once on first use and reused on later calls.
        if (mPopDirs == null) {
            View layout = View.inflate(this, R.layout.list_dir, null);
            ListView lvDirs = (ListView) layout.findViewById(R.id.id_list_dir);
            // Covers are 72 dp squares in pixels, 216 px at density 3.
            final int thumb = (int) (72 * getResources().getDisplayMetrics().density);
            lvDirs.setAdapter(new MyBaseAdapter<Folder>(this, mFolders, R.layout.list_dir_item) {
                @Override
                public void convert(ComViewHolder helper, Folder item) {
                    helper.setText(R.id.id_dir_item_name, item.name);
                    helper.setText(R.id.id_dir_item_count, item.images.size() + "张");
                    ImageView image = helper.getView(R.id.id_dir_item_image);
                    // A Folder is created only when a path is added, so get(0) exists and is the
                    // folder's newest image.
                    Picasso.with(mContext).load(new File(item.images.get(0))).resize(thumb, thumb)
                            .centerCrop().into(image);
                }
            });
            lvDirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions match mFolders, the list the popup adapter was given.
                    showFolder(mFolders.get(position));
                    mPopDirs.dismiss();
                }
            });
            // The popup takes 60% of the screen height.
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
            mPopDirs = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            // Set together with outside-touchable so a tap outside the popup closes it.
            mPopDirs.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            mPopDirs.setOutsideTouchable(true);
        }
        // With BOTTOM gravity, a y offset equal to the bar's height puts the popup's bottom edge
        // on top of the bottom bar.
        mPopDirs.showAtLocation(mRlBottom, Gravity.BOTTOM, 0, mRlBottom.getHeight());
    }
}
