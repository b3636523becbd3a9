package com.norrilor.snapshareup.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.CountrySelectionActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindTab2Test extends PeopleTestCase {

	private static View findPage(ServicePinBookTabActivity tabs) {
		return tabs.getTabManager().getFragment(FindTab2.class).getView();
	}

	private static void type(View page, String name, String number) {
		((TextView) page.findViewById(R.id.editTextName)).setText(name);
		((TextView) page.findViewById(R.id.editTextNumber)).setText(number);
		page.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void findsByNameInTheCountryAndGoesBack() throws Exception {
		signIn(person("Known Me", "M", 30, "HR"));
		person("Ivana Horvat", "F", 30, "HR");
		person("Ivan Kovac", "M", 40, "HR");
		person("Ivana Novak", "F", 30, "SI");
		ServicePinBookTabActivity tabs = openTabs(0);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		tabs.getTabManager().getFragment(FindTab1.class).getView().findViewById(R.id.circle2).performClick();
		assertEquals(1, pager.getCurrentItem());
		View page = findPage(tabs);
		assertEquals("Croatia", ((TextView) page.findViewById(R.id.country)).getText().toString());

		type(page, " ivan ", "");
		Intent known = nextStarted(tabs);
		assertEquals("known", known.getStringExtra("intent_find"));
		GridView grid = (GridView) openPickAPin(known).findViewById(R.id.gridView);
		waitForCells(grid, 2);
		assertEquals("Ivana Horvat", ((Contact) grid.getAdapter().getItem(0)).getName());

		page.findViewById(R.id.circle1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void countryNumberAndEmptyInput() throws Exception {
		signIn(person("Known Me2", "F", 30, "HR"));
		User ana = person("Ana Zupan", "F", 30, "SI");
		person("Ana Kranjc", "F", 30, "SI");
		View page = findPage(openTabs(0));

		type(page, "  ", "");
		assertEquals(app().getString(R.string.enter_name_or_number), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.country).performClick();
		Intent picker = shadowOf(app()).getNextStartedActivity();
		assertEquals(CountrySelectionActivity.class.getName(), picker.getComponent().getClassName());
		CountrySelectionActivity countries = Robolectric.buildActivity(CountrySelectionActivity.class, picker).setup().get();
		int slovenia = -1;
		for (int i = 0; i < countries.getListAdapter().getCount(); i++) {
			if (countries.getListAdapter().getItem(i).toString().startsWith("Slovenia")) {
				slovenia = i;
			}
		}
		shadowOf(countries.getListView()).performItemClick(slovenia);
		idle();
		assertEquals("Slovenia", ((TextView) page.findViewById(R.id.country)).getText().toString());

		type(page, "", ana.getMobileNumber());
		Intent known = shadowOf(app()).getNextStartedActivity();
		assertEquals("SI", known.getStringExtra("intent_cc"));
		GridView grid = (GridView) openPickAPin(known).findViewById(R.id.gridView);
		waitForCells(grid, 1);
		assertEquals("Ana Zupan", ((Contact) grid.getAdapter().getItem(0)).getName());
	}
}
