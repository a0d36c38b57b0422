package com.brivanex.mall.blocktrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand-written R classes and the resource table that aapt builds give every existing resource the same id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void appAndCommonRMatchTheResourceTable() throws Exception {
        int checked = check(R.class) + check(com.dratetra.mall.common.R.class);
        // identifier answers 0 for names the table lacks, and such fields are skipped without a
        // failure, so a run where no lookup matched would pass without this lower bound.
        assertTrue("resources found: " + checked, checked > 1000);
    }

    private int check(Class<?> r) throws Exception {
        int checked = 0;
        for (Class<?> type : r.getDeclaredClasses()) {
            String kind = type.getSimpleName();
            for (Field field : type.getDeclaredFields()) {
                // Only static fields are read, which getInt(null) and get(null) below require.
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (kind.equals("styleable")) {
                    if (field.getType() == int[].class) {
                        checked += checkStyleable(type, field);
                    }
                    continue;
                }
                int found = identifier(field.getName(), kind);
                // A name the table does not know is neither compared nor counted.
                if (found != 0) {
                    assertEquals(r.getName() + "." + kind + "." + field.getName(), field.getInt(null), found);
                    checked++;
                }
            }
        }
        return checked;
    }

    /** A styleable's attributes, where the table has them, sit at the indexes its R fields name. */
    private int checkStyleable(Class<?> styleable, Field array) throws Exception {
        int[] ids = (int[]) array.get(null);
        // The clone starts equal to the R array, so an entry whose attribute is framework-owned or
        // unknown to the table keeps its own value and still compares equal.
        int[] found = ids.clone();
        for (Field index : styleable.getDeclaredFields()) {
            // For an array field Foo, an index field Foo_bar names attribute bar, and its int
            // value is bar's position in Foo.
            String prefix = array.getName() + "_";
            if (index.getType() == int.class && index.getName().startsWith(prefix)) {
                String attr = index.getName().substring(prefix.length());
                // Attributes prefixed android_ are not looked up in the app package and stay as
                // the R array has them.
                int id = attr.startsWith("android_") ? 0 : identifier(attr, "attr");
                if (id != 0) {
                    found[index.getInt(null)] = id;
                }
            }
        }
        assertArrayEquals(styleable.getName() + "." + array.getName(), ids, found);
        // Each styleable array counts as one checked entry, however many attributes it has.
        return 1;
    }

    private int identifier(String name, String kind) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = resources.getIdentifier(name, kind, pkg);
        // Style fields use underscores where style names use dots, so a field Theme_App is retried
        // as Theme.App.
        if (id == 0 && kind.equals("style")) {
            id = resources.getIdentifier(name.replace('_', '.'), kind, pkg);
        }
        return id;
    }
}
