package com.talreren.album.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.album.MimeType;
import com.talreren.album.R;
import com.talreren.album.filter.Filter;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker: a grid of the device's pictures and videos of the asked types. Tapping picks
 * or drops an item within the filters and limits of the SelectionSpec; "完成" returns the picked
 * uris and paths, and "拍照" returns a new photo taken with the camera app.
 */
public class MatisseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final int REQUEST_CODE_CAPTURE = 24;

    public SelectionSpec spec;
    public final List<Item> items = new ArrayList<>();
    public final List<Item> selected = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView applyButton;
    public File captureFile;
    public Uri captureUri;
    public int cellSize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        spec = SelectionSpec.current;
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = barButton(bar, getString(R.string.cancel), 1);
        back.setOnClickListener(v -> finish());
        if (spec.capture && spec.captureStrategy != null) {
            barButton(bar, getString(R.string.album_capture), 0).setOnClickListener(v -> capture());
        }
        applyButton = barButton(bar, "", 0);
        applyButton.setOnClickListener(v -> apply());
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int spanCount = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(screenWidth / (float) spec.gridExpectedSize)) : 4;
        cellSize = screenWidth / spanCount;
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setAdapter(new GridAdapter());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadItems();
        updateApplyButton();
    }

    public final TextView barButton(LinearLayout bar, String text, float weight) {
        TextView button = new TextView(this);
        button.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return button;
    }

    /**
     * Reads the pictures and videos of the asked types from the media store, newest first.
     */
    public final void loadItems() {
        items.clear();
        if (spec.mimeTypes == null || spec.mimeTypes.isEmpty()) {
            return;
        }
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypes) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.mimeTypeName);
        }
        selection.append(")");
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, "duration",
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        Cursor cursor = getContentResolver().query(contentUri, projection, selection.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                MimeType type = MimeType.of(cursor.getString(1));
                if (type == null) {
                    continue;
                }
                Uri base = type.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                items.add(new Item(type, ContentUris.withAppendedId(base, cursor.getLong(0)), cursor.getString(2),
                        cursor.getLong(3), cursor.getLong(4), cursor.getInt(5), cursor.getInt(6)));
            }
        } finally {
            cursor.close();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Picks or drops the item. A pick is refused with a message when a filter rejects the item,
     * when pictures and videos may not be mixed, or when the limit for its type is reached.
     */
    public void toggle(Item item) {
        if (selected.remove(item)) {
            updateApplyButton();
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        for (Filter filter : spec.filters) {
            if (filter.appliesTo(item)) {
                String message = filter.filter(this, item);
                if (message != null) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        int sameType = 0;
        for (Item picked : selected) {
            if (picked.mimeType.isVideo() != item.mimeType.isVideo()) {
                if (spec.mediaTypeExclusive) {
                    Toast.makeText(this, R.string.album_type_conflict, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                sameType++;
            }
        }
        int max = spec.maxFor(item.mimeType);
        if (sameType >= max || selected.size() >= Math.max(spec.maxSelectable, max)) {
            Toast.makeText(this, getString(R.string.album_over_count, max), Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(item);
        updateApplyButton();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public final void updateApplyButton() {
        applyButton.setText(getString(R.string.album_apply, selected.size()));
        applyButton.setEnabled(!selected.isEmpty());
    }

    public void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : selected) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        finishWithResult(uris, paths);
    }

    public final void finishWithResult(ArrayList<Uri> uris, ArrayList<String> paths) {
        if (spec.onSelectResultListener != null) {
            spec.onSelectResultListener.onSelected(uris, paths);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Has the camera app take a photo into a new file handed over through the strategy's
     * FileProvider.
     */
    public void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && captureFile != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(captureUri);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(captureFile.getAbsolutePath());
            finishWithResult(uris, paths);
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            ImageView thumbnail = new ImageView(parent.getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(cellSize, cellSize));
            TextView mark = new TextView(parent.getContext());
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Item item = items.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView thumbnail = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.thumbnailScale), thumbnail, item.uri);
            }
            int index = selected.indexOf(item);
            mark.setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "\u2713");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
