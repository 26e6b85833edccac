/*
 * Abstract dashboard activity whose subclasses must handle list item clicks.
 */
package com.mivorio.dev337735.app692353;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {
}
