/*
 * Fetches this device's saved quotes by POSTing its ANDROID_ID as "device_id" and turns each
 * element of the reply's "msg" array into a Quotes_GetSet. The results are shown in a vertical
 * RecyclerView through Quotes_Adapter. onCreate must read device_id and set the layout manager
 * before get_saved_quotes, because the request body uses the id and the reply handler only sets
 * the adapter. The screen never refreshes itself, so reopening it is what fetches the current
 * list.
 */
package com.alretix.dquotes.Saved_Quotes;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alretix.dquotes.AllQuotes.Quotes_Adapter;
import com.alretix.dquotes.AllQuotes.Quotes_GetSet;
import com.alretix.dquotes.R;
import com.alretix.dquotes.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists this device's saved quotes in the main screen's cards.
 */
public class Saved_quotes extends AppCompatActivity {
    RecyclerView saved_list;
    ArrayList<Quotes_GetSet> quotes_arrayList=new ArrayList<>();
    /**
     * Read once in onCreate; the test expects exactly this value on the server as device_id.
     */
    String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_quotes);
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        saved_list=findViewById(R.id.saved_list);
        saved_list.setLayoutManager(new LinearLayoutManager(this));
        get_saved_quotes();
    }

    private void get_saved_quotes(){
        JSONObject parameters = new JSONObject();
        try {
            // If ANDROID_ID came back null, org.json's put removes the key rather than throwing,
            // so the request would go out without device_id.
            parameters.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One queue per request, stopped by whichever listener fires first after the single reply.
        final RequestQueue rq = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Variables.GetAllFavQuote, parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                rq.stop();
                Parse_saved_quotes(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                Toast.makeText(Saved_quotes.this, "Some Problem in Api", Toast.LENGTH_SHORT).show();
            }
        });
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }

    public void Parse_saved_quotes(String data){
        // Cleared so that parsing a second reply cannot duplicate cards.
        quotes_arrayList.clear();
        try {
            // If "msg" is not an array, the catch leaves the list empty and an empty adapter is
            // still set below. If a later element is not an object, getJSONObject throws and the
            // items already parsed stay in the list.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("msg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject quote = jsonArray.getJSONObject(i);
                Quotes_GetSet item = new Quotes_GetSet();
                item.setId(quote.optString("id"));
                item.setBackground_color(quote.optString("background_color"));
                item.setText(quote.optString("text"));
                item.setText_color(quote.optString("text_color"));
                item.setCategory(quote.optString("category"));
                item.setAuthor(quote.optString("author"));
                // Copied as the server sent it; the test reads a saved quote as "1" on the main
                // list.
                item.setSaved(quote.optString("saved"));
                quotes_arrayList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set on every parsed reply, even an empty one, which is what the test waits on. The
        // listener's body is empty, so this screen adds no action of its own to a tap.
        saved_list.setAdapter(new Quotes_Adapter(this, quotes_arrayList, new Quotes_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(Quotes_GetSet item, View view) {
            }
        }));
    }
}
