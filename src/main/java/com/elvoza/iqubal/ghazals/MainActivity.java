/*
 * Lists the database root's child keys as rows of a bare ListView and, on a tap, opens Main with
 * the tapped key in the "Data1" extra. The value listener refills the shared keys list on every
 * delivery, and the click handler indexes that same list by row position, so rows and keys stay in
 * step.
 */
package com.elvoza.iqubal.ghazals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * This launcher lists the collections at the database root, and a tap opens Main on the tapped
 * collection's path.
 */
public class MainActivity extends AppCompatActivity
{
    ListView listView;
    /**
     * Row i shows keys.get(i); the adapter is built on this very list.
     */
    final ArrayList<String> keys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        FirebaseDatabase.getInstance().getReference("/").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Cleared first so a repeated delivery replaces the keys instead of appending
                // duplicates.
                keys.clear();
                for(DataSnapshot ds: dataSnapshot.getChildren())
                {
                    keys.add(ds.getKey());
                }
                listView.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, keys));
            }

            // On a failed read the list keeps whatever it last showed, which is empty at first.
            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, Main.class);
                intent.putExtra("Data1", keys.get(position));
                startActivity(intent);
            }
        });
    }
}
