/*
 * Runs one contact search off the calling thread. A name search calls queryContacts and any other
 * search calls filterContacts, each with the keyword given at construction.
 */
package com.eltarix.widgets.uucloud.activity.send;

public class SearchThread extends Thread {
        final AddressBookActivity addressBookActivity;
        
        private String keyword;
        private boolean searchByName;

        SearchThread(AddressBookActivity activity, boolean searchByName, String keyword) {
                addressBookActivity = activity;
            this.keyword = keyword;
            this.searchByName = searchByName;
        }

        @Override
        public void run() {
            // The thread was built without a Runnable, so this call does nothing.
            super.run();
            if (searchByName) {
                addressBookActivity.queryContacts(keyword);
            } else {
                addressBookActivity.filterContacts(keyword);
            }
        }
    }
