package com.galdenex.apps.appbase;

import java.util.ArrayList;

/**
 * What APPVALUES.init needs to open the local database: its name, its version and the queries that
 * create its tables.
 */
public class appInitValues {
        public String dbname;
        public int dbversion;
        public ArrayList<String> queries = new ArrayList<String>();
    }
