/*
 * Binds file-list rows from the static folderModelsFiltered list and shares the selection with the
 * rest of the app through AppConstant.absolutePath. Folder taps go through openFolder, which
 * records currentPath and asks the activity to load that path; goBack and forMoveNotifyView take
 * the same route. Each check-box tap edits the shared path list, recomputes the selection's total
 * size on disk and reports it to the ItemClickListener. getFilter narrows folderModels into
 * folderModelsFiltered, which getItemCount and onBindViewHolder read, so both a new listing and a
 * search end in notifyDataSetChanged.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.R;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FilesActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.FolderModel;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppConstant;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.FileOperations;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.FileSize;

/**
 * Rows of the file list. Tapping a folder opens it; tapping a check box updates the selection in
 * AppConstant.absolutePath and tells the listener the selection's total size.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> implements Filterable {

    public interface ItemClickListener {
        /**
         * size is the summed bytes of every selected path after the tap; isChecked is the entry's
         * flag from before the tap, since this adapter never calls setChecked. Checking Apple (512
         * B) then banana.txt (1024 B) reports 512, then 1536.
         */
        void onClick(long size, int position, boolean isChecked);
    }

    /** The rows shown: the listing, or the part of it that matches the search. */
    public static ArrayList<FolderModel> folderModelsFiltered = new ArrayList<>();

    private final Context context;
    private final supremebeinginfo_FilesActivity activity;
    private final ItemClickListener itemClickListener;
    /**
     * The full listing the filter searches; it stays whole while folderModelsFiltered narrows.
     */
    private ArrayList<FolderModel> folderModels = new ArrayList<>();
    /**
     * goBack compares this with FILEPATH by string equality, so only the exact start path counts
     * as the top.
     */
    private String currentPath = AppConstant.FILEPATH;

    public FilesAdapter(Context context, supremebeinginfo_FilesActivity activity, ItemClickListener itemClickListener) {
        this.context = context;
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    /** A new listing: every entry is unchecked, so the selection starts empty. */
    public void setListContent(ArrayList<FolderModel> list) {
        folderModels = list;
        // Both fields hold the same list until a filter publishes a new one, so filtering never
        // shrinks folderModels.
        folderModelsFiltered = list;
        AppConstant.absolutePath.clear();
        notifyDataSetChanged();
    }

    private void openFolder(String path) {
        // Set before the load so that goBack knows which folder is shown when the next back
        // arrives.
        currentPath = path;
        activity.getFilesData(path);
    }

    /** True in the start folder; deeper, opens the parent folder and returns false. */
    public boolean goBack() {
        if (currentPath.equals(AppConstant.FILEPATH)) {
            return true;
        }
        // Example: from FILEPATH/Apple/sub this opens FILEPATH/Apple, the next call opens
        // FILEPATH, and the call after that returns true.
        openFolder(new File(currentPath).getParent());
        return false;
    }

    public void forMoveNotifyView(String path) {
        openFolder(path);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.supremebeinginfo_item_files, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FolderModel folderModel = folderModelsFiltered.get(position);
        // Read from the file system on each bind; it decides the icon, whether the count is
        // visible and whether a row tap opens anything.
        final boolean isDirectory = new File(folderModel.getPath()).isDirectory();
        holder.txtName.setText(folderModel.getFilename());
        holder.ivIcon.setImageResource(isDirectory ? R.drawable.ic_folder : R.drawable.ic_file);
        holder.txtCount.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
        holder.txtCount.setText(folderModel.getHowManyFiles() + " files");
        holder.txtSize.setText(FileSize.getFileSize(folderModel.getTotalSize()));
        holder.cbCheck.setChecked(folderModel.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDirectory) {
                    openFolder(folderModel.getPath());
                }
            }
        });
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = folderModel.isChecked();
                if (isChecked) {
                    AppConstant.absolutePath.remove(folderModel.getPath());
                } else {
                    AppConstant.absolutePath.add(folderModel.getPath());
                }
                // The total is rebuilt from scratch on the main thread for every tap, walking each
                // selected folder recursively, so it stays right after removals at a cost that
                // grows with the selection.
                long size = 0;
                for (String path : AppConstant.absolutePath) {
                    size += FileOperations.getFileFolderSize(new File(path));
                }
                // getAdapterPosition is read at tap time, not captured at bind, so it matches the
                // row's current place.
                itemClickListener.onClick(size, holder.getAdapterPosition(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderModelsFiltered.size();
    }

    /** Keeps the entries whose name contains the query, ignoring case; an empty query keeps all. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query becomes "", which every name contains, so clearing the search
                // restores all rows; lowercasing both sides makes "APP" match "Apple".
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<FolderModel> filtered = new ArrayList<>();
                // Always filters folderModels, so a longer query and a shorter one both start from
                // the full listing.
                for (FolderModel folderModel : folderModels) {
                    if (folderModel.getFilename().toLowerCase().contains(query)) {
                        filtered.add(folderModel);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android delivers this on the main thread; the static list is replaced, not
                // edited.
                folderModelsFiltered = (ArrayList<FolderModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView txtName;
        final TextView txtCount;
        final TextView txtSize;
        final CheckBox cbCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtCount = itemView.findViewById(R.id.txtCount);
            txtSize = itemView.findViewById(R.id.txtSize);
            cbCheck = itemView.findViewById(R.id.cbCheck);
        }
    }
}
