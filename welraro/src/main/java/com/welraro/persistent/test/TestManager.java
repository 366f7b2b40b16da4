/*
 * Runs a console check of the persistent field types against welraro/test.json. The constructor
 * builds a tree of fields: a nested map holding plain fields, one of which holds a record, a
 * dynamic map whose instances each get an integer t6 field, and a list of integer fields. main
 * initializes the manager, which loads and then saves. It then runs the common-field, list and
 * dynamic-map tests in that order; each prints values before and after changing them. Because
 * useAutoSafe returns false, main ends with an explicit save.
 */
package com.welraro.persistent.test;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.field.list.FieldedListDataField;
import com.welraro.core.persistent.field.map.DynamicParentMapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestManager extends DataManager {
    private final DataField<Integer> t1;
    private final DataField<Integer> t2;
    private final DataField<String> t3;
    private final DataField<RecordTest> t4;

    private final DynamicParentMapDataField<String> t5;
    private final InstantiatedDataField<String, DataField<Integer>> t6;

    /**
     * Stored whole as the value of t4. The default holds List.of and Map.of, which cannot be
     * modified, so the test copies them and sets a new record instead of mutating the old one.
     */
    private record RecordTest(int i, double d, List<String> l, Map<String, String> m) {};

    private final FieldedListDataField<DataField<Integer>> t7;

    protected TestManager() {
        super(Path.of("welraro", "test.json"));
        ParentMapDataField<String> map = addField(new ParentMapDataField<>("map"));
        this.t1 = map.addField(new DataField<>("t1", 1));
        ParentMapDataField<String> im = map.addField(new ParentMapDataField<>("innermap"));
        this.t2 = im.addField(new DataField<>("t2", 1));
        this.t3 = im.addField(new DataField<>("t3", "yresy"));
        this.t4 = im.addField(new DataField<>("t4", new RecordTest(1, 1.4, List.of("test"), Map.of())));
        this.t5 = addField(new DynamicParentMapDataField<>("t5"));
        // Each instance added to t5 gets its own integer field, which starts at 1; getField(key)
        // returns the field for that key.
        this.t6 = t5.instantiateField(new DataField<>("t6", 1));

        // Template for list elements; the empty name is also used for elements added later.
        var ti = new DataField<>("", 1);
        this.t7 = addField(new FieldedListDataField<>("t7", ti));
    }

    @Override
    protected boolean useAutoSafe() {
        return false;
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }

    public static void main(String[] args) {
        TestManager nt = new TestManager();
        nt.initialize();

        testCommonFields(nt);

        testListField(nt);

        testDynamicMap(nt);

        nt.save();
    }

    private static void testListField(TestManager nt) {
        System.out.println("----------List Field Test----------");

        System.out.println(nt.t7.get());

        for (DataField<Integer> f : nt.t7.fieldList()) {
            f.set(f.get() + 1);
        }

        nt.t7.add(new DataField<>("",  1));

        System.out.println(nt.t7.get());
    }

    private static void testCommonFields(TestManager nt) {
        System.out.println("----------Common Fields Test----------");
        System.out.println(nt.t1.get());
        System.out.println(nt.t2.get());
        System.out.println(nt.t3.get());
        System.out.println(nt.t4.get());

        // On a fresh file the defaults change as follows: t1 goes from 1 to 3, t2 from 1 to 2, and
        // t3 from "yresy" to "yresys".
        nt.t1.set(nt.t1.get() + 2);
        nt.t2.set(nt.t2.get() + 1);
        nt.t3.set(nt.t3.get() + "s");

        RecordTest rt = nt.t4.get();
        List<String> l = new ArrayList<>(rt.l());
        l.add("aa");
        Map<String, String> m = new HashMap<>(rt.m());
        // Keyed by the already updated t3 and t2, so the first run adds "yresys" -> "2".
        m.put(nt.t3.get(), nt.t2.get().toString());
        nt.t4.set(new RecordTest(rt.i() + 1, rt.d() + 1, l, m));

        System.out.println(nt.t1.get());
        System.out.println(nt.t2.get());
        System.out.println(nt.t3.get());
        System.out.println(nt.t4.get());
    }

    private static void testDynamicMap(TestManager nt) {
        System.out.println("----------Dynamic Map Test----------");
        System.out.println(nt.t5.get());

        List<String> l = List.of("test", "te", "st", "1", "2");
        // Records whether "st" was newly added in this run. If it already existed, it is removed
        // below, so across saved runs "st" is added and removed in turn.
        boolean added = false;

        for (String s : l) {
            if (!nt.t5.hasInstanceStr(s)) {
                if (s.equals("st")) {
                    added = true;
                }
                System.out.println("Adding instance '" + s + "'");
                nt.t5.addInstanceStr(s);
            } else {
                System.out.println("Instance '" + s + "' already exist");
            }
        }

        // Safe to look up, because the loop above made sure a "test" instance exists.
        DataField<Integer> i = nt.t6.getField("test");
        System.out.println(i.get());
        i.set(i.get() + 1);
        System.out.println(i.get());

        if (!added) {
            System.out.println("Removing instance 'st'");
            nt.t5.removeInstanceStr("st");
        }

        System.out.println(nt.t5.get());
    }

}
