/*
 * Binds one DashBoard entry to a menu row. The icon and title views are looked up once in the
 * constructor, and each bind call sets the icon, the text and the row background from the item.
 */
package vlive.sdk.game.feature.gui.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vlive.sdk.game.R;
import vlive.sdk.game.model.DashBoard;

public class ItemMenuViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView name;

    public ItemMenuViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        icon = itemView.findViewById(R.id.icon_menu);
        name = itemView.findViewById(R.id.title_menu);
    }

    public void bind(DashBoard item) {
        icon.setImageResource(item.getResId());
        name.setText(item.getIdName());
        // The background is cleared for unselected items because RecyclerView reuses row views;
        // without the else branch, a recycled row would keep the highlight of an item that was
        // selected earlier.
        if (item.isSelected()){
            itemView.setBackgroundColor(getColor(R.color.color_E6F0_20));
        } else {
            itemView.setBackground(null);
        }
    }

    private int getColor(int colorId) {
        return ContextCompat.getColor(itemView.getContext(), colorId);
    }
}
