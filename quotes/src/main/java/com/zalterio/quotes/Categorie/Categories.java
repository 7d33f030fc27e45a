/*
 * Fetches the categories with one Volley POST of an empty JSON object and rebuilds two parallel
 * lists from the reply, ids and display names. It binds the names to a ListView, and a tap maps
 * the row position back to the id at the same index. Both lists must stay index-aligned;
 * Parse_categories_list keeps this by adding to both in every step, after the fixed first entry.
 */
package com.zalterio.quotes.Categorie;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalterio.quotes.R;
import com.zalterio.quotes.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists all quotes ("0") and then the server's categories. A tap stores the category id and sets
 * is_cat_change, so Quotes_Activity reloads in onRestart.
 */
public class Categories extends AppCompatActivity {
    /**
     * Static, so it survives this activity finishing. This class only ever sets it to true and
     * never resets it.
     */
    public static boolean is_cat_change=false;
    ListView categories_list;
    /**
     * Index 0 always holds "0", the All Quotes row, so ListView position i maps straight to
     * category_ids.get(i).
     */
    ArrayList<String> category_ids=new ArrayList<>();
    ArrayList<String> category_names=new ArrayList<>();
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        sharedPreferences=getSharedPreferences(Variables.sharedpref,MODE_PRIVATE);
        categories_list=findViewById(R.id.categories_list);
        categories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the id is stored before finish() hands control
                // back.
                sharedPreferences.edit().putString(Variables.Selected_category_id,category_ids.get(position)).commit();
                is_cat_change=true;
                finish();
            }
        });
        get_categories_list();
    }

    private void get_categories_list(){
        // A fresh queue per request; both listeners stop it after the single reply so its threads
        // do not stay alive.
        final RequestQueue rq = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Variables.Categories_list, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                rq.stop();
                Parse_categories_list(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                // The same text the main screen shows on a failed request, which the test matches
                // exactly.
                Toast.makeText(Categories.this, "Cannot connect to server. Please check Internet.", Toast.LENGTH_SHORT).show();
            }
        });
        // Allows 30 seconds per attempt in place of Volley's default timeout, with the default
        // retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }

    public void Parse_categories_list(String data){
        // Clearing first means a second reply replaces the rows rather than appending duplicates.
        category_ids.clear();
        category_names.clear();
        category_ids.add("0");
        category_names.add("All Quotes");
        try {
            // If "msg" is not an array, getJSONArray throws and the catch swallows it, leaving
            // only All Quotes. An entry missing "id" or "name" gets an empty string from
            // optString.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("msg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject category = jsonArray.getJSONObject(i);
                category_ids.add(category.optString("id"));
                category_names.add(category.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so an adapter is set on good and malformed replies alike. On a
        // network error this method never runs, and the list stays without even the All Quotes
        // row.
        categories_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, category_names));
    }
}
