/*
 * Presents a menu screen for library and inventory figures: five tappable rows, each of which
 * starts another screen through an explicit Intent carrying no extras. The toolbar gets a fixed
 * title and an up arrow, and its refresh button is hidden; the screen itself loads no data.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

public class LibraryExpensesOptionActivity extends AppCompatActivity {
    private Context context;
    private Util util;


    private LinearLayout layInventoryData,layInventoryExpenses,layLibExp,layBookDonation,layInvDonation;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen, returning to
        // whatever started it; false is returned for every item, home included.
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_expenses_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Library Expenses");
        setSupportActionBar(toolbar);
        // getSupportActionBar() is declared nullable, so the up-arrow setup is guarded even though
        // a toolbar was just installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar layout also carries a refresh button; GONE removes it from the layout so it
        // takes no space.
        ImageView btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);
        context = LibraryExpensesOptionActivity.this;
        util = new Util();


        // All five rows must exist in activity_library_expenses_option, or the setOnClickListener
        // calls below throw.
        layInventoryData = findViewById(R.id.layInventoryData);
        layInventoryExpenses = findViewById(R.id.layInventoryExpenses);
        layLibExp = findViewById(R.id.layLibExp);
        layBookDonation = findViewById(R.id.layBookDonation);
        layInvDonation = findViewById(R.id.layInvDonation);

        // Each listener starts its target class on top of this one, which stays on the back stack,
        // so Back from any target returns here.
        layBookDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LibraryExpensesOptionActivity.this, BookDonationGraphFragment.class);
                startActivity(i);
            }
        });

        layInvDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LibraryExpensesOptionActivity.this, InventoryDonationGraphFragment.class);
                startActivity(i);
            }
        });

        layInventoryData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LibraryExpensesOptionActivity.this, InventoryDataTableAcitity.class);
                startActivity(i);
            }
        });

        layLibExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LibraryExpensesOptionActivity.this, LibraryExpensesGraphFragment.class);
                startActivity(i);
            }
        });

        layInventoryExpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LibraryExpensesOptionActivity.this, InventoryExpensesGraphFragment.class);
                startActivity(i);
            }
        });

    }
}
