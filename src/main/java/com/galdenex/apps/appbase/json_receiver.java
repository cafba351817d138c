package com.galdenex.apps.appbase;

/**
 * Gets the text that a json_retriever fetched, "" when the fetch failed, with the retriever's func.
 */
public interface json_receiver {
        void get_json(String result, String source);
    }
