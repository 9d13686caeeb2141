/*
 * Shows DashBoard menu entries in a RecyclerView and tracks which entry is selected. setList
 * replaces the data and redraws every row. A click passes the entry to the callback set through
 * setOnClickMenu and then marks it as the selected entry.
 */
package vlive.sdk.game.feature.gui.ui.apdater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.feature.gui.ui.viewholder.ItemMenuViewHolder;
import vlive.sdk.game.model.DashBoard;

public class MenuDashBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an immutable empty list, so no rows appear until setList is called.
     */
    private List<DashBoard> list = Collections.emptyList();
    private Consumer<DashBoard> onClick;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ryc_menu_dash_board, parent, false);
        return new ItemMenuViewHolder(view);
    }

    public void setOnClickMenu(Consumer<DashBoard> onClick) {
        this.onClick = onClick;
    }

    public void setList(List<DashBoard> list) {
       this.list = list;
       notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashBoard dashBoard = list.get(position);
        // The cast holds because onCreateViewHolder creates only ItemMenuViewHolder.
        ItemMenuViewHolder viewHolder = (ItemMenuViewHolder) holder;
        viewHolder.bind(dashBoard);
        holder.itemView.setOnClickListener(v -> {
           // The callback runs before the selection changes; setOnClickMenu must have been called
           // before any item is clicked.
           onClick.accept(dashBoard);
           setSelectedItem(dashBoard);
        });
    }

    private void setSelectedItem(DashBoard dashBoard) {
        dashBoard.setSelected(true);

        for (DashBoard item : list){
            // Entries are matched by positionId, not by identity, so any other entry sharing the
            // clicked positionId keeps its current state.
            if(item.getPositionId() == dashBoard.getPositionId()) continue;
            else{
                item.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
