/*
 * Abstract base activity that adds an item-click listener contract to MivorioActivity.
 */
package com.mivorio.dev337735.app692353;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
}
