/*
 * Builds the mod list from three string-array resources and turns a tap into one intent for
 * WelcomeActivity. The tapped row's position picks the entry from each array, and those three
 * values are sent under fixed extra keys that the later screens read. This activity is not
 * finished when the next one starts.
 */
package com.quadanix.TankModAddon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu: lists the mods from the string arrays and opens WelcomeActivity for the tapped one,
 * with the three extras that every later screen reads.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The three arrays are parallel: one entry per mod at the same position.
        final String[] titles = getResources().getStringArray(R.array.mod_titles);
        final String[] variants = getResources().getStringArray(R.array.mod_variants);
        // All three arrays must be at least as long as mod_titles, because the position of any
        // listed title also indexes mod_files and mod_variants.
        final String[] fileNames = getResources().getStringArray(R.array.mod_files);

        ListView modList = findViewById(R.id.modList);
        // simple_list_item_1 shows each title as one row, so a row's position equals its title's
        // index.
        modList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        modList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                // These keys are the same three that TestFlow.EXTRAS lists for checking the later
                // screens.
                intent.putExtra("hu9ym8b9eeyvnlbva", fileNames[position]);
                intent.putExtra("n1opyql", titles[position]);
                intent.putExtra("Fya6lywhm", variants[position]);
                // This activity is not finished, so going back from WelcomeActivity returns to
                // this list.
                startActivity(intent);
            }
        });
    }
}
