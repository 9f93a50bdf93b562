/*
 * Binds a list of Attribute rows to RecyclerView items. onCreateViewHolder inflates one item
 * layout per holder, and onBindViewHolder fills the holder for a position with the attribute's
 * name and image.
 */
package pro.jalbevik.radmirclub.goods.attributes;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Attribute;

/**
 * Shows a good's attributes as chips: the attribute's image and its name in the current language
 * (1 is Russian, any other value English).
 */
public class AttributesAdapter extends RecyclerView.Adapter<AttributesAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes to the list appear only after the adapter is notified.
     */
    private final ArrayList<Attribute> attributes;

    public AttributesAdapter(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attribute, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attribute attribute = attributes.get(position);
        if (Application.getInstance().getCurrentLanguage() == Application.LANG_RU) {
            holder.tvName.setText(attribute.getName_ru());
        } else {
            holder.tvName.setText(attribute.getName_en());
        }
        // Glide is bound to the image view, so a recycled holder's earlier load is replaced by
        // this one rather than landing in a reused row.
        Glide.with(holder.ivImage).load(attribute.getImagepath()).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read here on every layout pass.
        return attributes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvName;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivAttribute);
            tvName = view.findViewById(R.id.tvAttribute);
        }
    }
}
