package com.talvotro.motorcar.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen opened by Setting_Activity.help: a list of the help videos (the links the older
 * settings hub opened from its Icon_Help, Screen_Help and Theme_Help buttons).
 */
public class Help_YouTube extends AppCompatActivity {
    public static final String[] TITLES = {"Icons", "Screen", "Themes"};
    public static final String[] LINKS = {"https://youtu.be/GLTF6SgfzV8", "https://youtu.be/6rr6aJF0DGI",
            "https://youtu.be/9WkRs3iesew"};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TITLES));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(LINKS[position])));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "YouTube is not installed", Toast.LENGTH_LONG).show();
            }
        });
        setContentView(listView);
    }
}
