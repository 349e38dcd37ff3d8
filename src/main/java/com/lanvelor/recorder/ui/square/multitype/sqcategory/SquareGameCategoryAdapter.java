/*
 * Fills the category grid with one text button per game entity and routes to the game video screen
 * with the tapped index and the whole category set. While attached to a RecyclerView it is
 * registered with Apollo, so an EVENT_ACT_TO_GAME_CAT event carrying a game id opens the same
 * screen for the matching entry.
 */
package com.lanvelor.recorder.ui.square.multitype.sqcategory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.annotations.Receive;
import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lanvelor.recorder.R;

import tutu.Router;

/**
 * One button per game; a tap, or a banner that names a game (EVENT_ACT_TO_GAME_CAT), opens that game's videos.
 */
public class SquareGameCategoryAdapter extends RecyclerView.Adapter<SquareGameCategoryAdapter.ViewHolder> {

    private final SquareGameCategories categories;
    private ApolloBinder apolloBinder;

    public SquareGameCategoryAdapter(SquareGameCategories categories) {
        this.categories = categories;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is tied to attachment, and onDetachedFromRecyclerView unbinds this binder,
        // so a detach must follow an attach.
        apolloBinder = Apollo.bind(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        apolloBinder.unbind();
    }

    @Receive("EVENT_ACT_TO_GAME_CAT")
    public void toGameCatAct(Integer gameId) {
        for (int i = 0; i < categories.categories.size(); i++) {
            if (String.valueOf(gameId).equals(categories.categories.get(i).getGame_id())) {
                Router.openGameVideo(i, categories);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_square_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(categories.categories.get(position).getGame_name());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the index follows the item if items have
                // moved.
                Router.openGameVideo(holder.getAdapterPosition(), categories);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
