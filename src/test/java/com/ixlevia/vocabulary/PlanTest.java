package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixlevia.vocabulary.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Plan jobs: choosing a word book and what the home tab then shows. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
    }

    @Test
    public void choosingABookShowsTodaysNewWords() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13900000001");
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        MainActivity main = home.get();
        TextView count = main.findViewById(R.id.word_one_num_text);
        assertEquals("新词", ((TextView) main.findViewById(R.id.word_one_text)).getText().toString());
        assertEquals("5", count.getText().toString());
    }
}
