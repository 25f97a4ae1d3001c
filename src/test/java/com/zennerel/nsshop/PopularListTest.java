/*
 * Checks that the popular tab shows the served popular list's titles in file order: a regex takes
 * each twTitle that directly follows an id and an enTitle, and the list view's row titles must
 * equal them.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PopularListTest extends AppTestBase {

    @Test
    public void popularTabShowsTheRowsOfTheServedFile() throws Exception {
        String served = new String(Files.readAllBytes(
                Paths.get("stubs/data/qn5566.github.io/data/hitogame_2.txt")), StandardCharsets.UTF_8);
        List<String> expected = new ArrayList<>();
        Matcher title = Pattern.compile("\\{\"id\":\"[^\"]*\",\"enTitle\":\"[^\"]*\",\"twTitle\":\"([^\"]*)\"").matcher(served);
        while (title.find()) expected.add(title.group(1));

        MainActivity main = launchLoaded();
        ListView popular = (ListView) main.findViewById(R.id.list_2);
        waitUntil("popular rows", () -> popular.getAdapter() != null && popular.getAdapter().getCount() > 0);
        // Ties the served file to six such entries, so a change in its count or layout is reported
        // before the row comparison.
        assertEquals(6, expected.size());
        assertEquals(expected, titles(popular));
    }
}
