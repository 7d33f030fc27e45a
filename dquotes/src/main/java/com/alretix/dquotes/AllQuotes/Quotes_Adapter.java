/*
 * Binds each quote to a card whose text, author and colors come from the quote's fields, for the
 * horizontally paged list in Quotes_Activity. The adapter keeps the list reference it is given, so
 * changes made to that list show after notifyDataSetChanged. Taps on a card are forwarded to the
 * OnItemClickListener passed to the constructor.
 */
package com.alretix.dquotes.AllQuotes;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretix.dquotes.R;

import java.util.ArrayList;

public class Quotes_Adapter extends RecyclerView.Adapter<Quotes_Adapter.CustomViewHolder> {
    public Context context;
    ArrayList<Quotes_GetSet> user_dataList = new ArrayList<>();
    private OnItemClickListener listener;
    public Quotes_Adapter(Context context, ArrayList<Quotes_GetSet> user_dataList, OnItemClickListener listener) {
        this.context = context;
        this.user_dataList = user_dataList;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Inflating without a parent drops the layout's root params, so full width is set
        // explicitly; this gives each page the list's width, which the activity's offset division
        // assumes.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quotes, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return user_dataList.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int i) {
        Quotes_GetSet item = user_dataList.get(i);
        holder.quote_text.setText(item.getText());
        holder.quote_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Color.parseColor accepts forms such as "#RRGGBB" or a known color name; an empty or
        // unrecognised text_color or background_color makes it throw IllegalArgumentException.
        holder.quote_text.setTextColor(Color.parseColor(item.getText_color()));
        holder.main_layout.setCardBackgroundColor(Color.parseColor(item.getBackground_color()));
        holder.author_txt.setText(item.getAuthor());
        holder.author_txt.setTextColor(Color.parseColor(item.getText_color()));
        // Rebinding replaces the click listener so it reports the item now shown in this recycled
        // holder.
        holder.bind(item,listener);
    }





    class CustomViewHolder extends RecyclerView.ViewHolder {
        CardView main_layout;
        TextView quote_text;
        TextView author_txt;

        public CustomViewHolder(View view) {
            super(view);
            main_layout=itemView.findViewById(R.id.main_layout);
            quote_text=itemView.findViewById(R.id.quote_txt);
            author_txt=itemView.findViewById(R.id.author_txt);
        }

        public void bind(final Quotes_GetSet item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,v);
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(Quotes_GetSet item,View view);
    }
}
