/*
 * Base for the app's activities: it sets the activity_base layout and then creates a
 * NavigationController for this activity, so getNavigationController returns null until onCreate
 * has run.
 */
package de.dalrodex.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.dalrodex.library.utils.NavigationController;

/**
 * Activity with one fragment container, whose screens the NavigationController switches.
 */
public class BaseActivity extends AppCompatActivity {

    private NavigationController navigationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        navigationController = new NavigationController(this);
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }
}
