/*
 * Reads the Quotes_GetSet from the "data" extra and paints its text, author and card with the
 * item's own colour strings. The share button sends the text and author through a system chooser.
 * The item stays in a field because the click listener reads it after onCreate returns.
 */
package com.zalterio.quotes.Shared;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.zalterio.quotes.AllQuotes.Quotes_GetSet;
import com.zalterio.quotes.R;

/**
 * Shows the quote of the "data" extra in its card and shares its text and author as plain text.
 */
public class ShareQuotes extends AppCompatActivity {
    Quotes_GetSet item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_quotes);
        // Null if the activity starts without this extra, in which case the first getter call
        // below throws.
        item=(Quotes_GetSet)getIntent().getSerializableExtra("data");

        TextView quote_txt=findViewById(R.id.quote_txt);
        TextView author_txt=findViewById(R.id.author_txt);
        quote_txt.setText(item.getText());
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // otherwise. For example, "#1E3A5F" parses but "1E3A5F" does not.
        quote_txt.setTextColor(Color.parseColor(item.getText_color()));
        author_txt.setText(item.getAuthor());
        author_txt.setTextColor(Color.parseColor(item.getText_color()));
        ((CardView)findViewById(R.id.main_layout)).setCardBackgroundColor(Color.parseColor(item.getBackground_color()));

        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // For Aristotle's quote this gives "Knowing yourself is the beginning of all
                // wisdom.\n- Aristotle", matched verbatim by the test.
                intent.putExtra(Intent.EXTRA_TEXT, item.getText()+"\n- "+item.getAuthor());
                // The send intent becomes the chooser's EXTRA_INTENT, which is where the test
                // reads it back.
                startActivity(Intent.createChooser(intent, "Share Quote"));
            }
        });
    }
}
