package com.solnorel.procg.ui.download;

import androidx.lifecycle.p;

import com.solnorel.procg.db.entity.AliyunDownloadMediaCollectionInfo;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import java.util.ArrayList;

/**
 * Each holder is created lazily, on the first get or set.
 */
public class DownloadViewModel  extends BaseViewModel {


    private p<ArrayList<AliyunDownloadMediaCollectionInfo>> collections = null;
    private p<ArrayList<AliyunDownloadMediaCollectionInfo>> cachedCollections = null;
    private p<AliyunDownloadMediaCollectionInfo> selectedCollection = null;
    private p<AliyunDownloadMediaCollectionInfo> currentCollection = null;

    public void setCachedCollections(ArrayList<AliyunDownloadMediaCollectionInfo> cachedCollections) {
        // A setter that creates the holder passes only the given value. It never seeds a default.
        if (this.cachedCollections == null){
            this.cachedCollections = new p<>();
        }
        this.cachedCollections.a(cachedCollections);
    }

    public void setCollections(ArrayList<AliyunDownloadMediaCollectionInfo> collections) {
        if (this.collections == null){
            this.collections = new p<>();
        }
        this.collections.a(collections);
    }

    public p<AliyunDownloadMediaCollectionInfo> getCurrentCollection() {
        if (this.currentCollection == null){
            this.currentCollection = new p<>();
            this.currentCollection.a(null);
        }
        return this.currentCollection;
    }


    /**
     * On first creation the list getters pass an empty list to a(...), while the single-collection
     * getters pass null.
     */
    public p<ArrayList<AliyunDownloadMediaCollectionInfo>> getCachedCollections() {
        if (this.cachedCollections == null){
            this.cachedCollections = new p<>();
            this.cachedCollections.a(new ArrayList<>());
        }
        return this.cachedCollections;
    }

    public p<AliyunDownloadMediaCollectionInfo> getSelectedCollection() {
        if (this.selectedCollection == null){
            this.selectedCollection = new p<>();
            this.selectedCollection.a(null);
        }
        return this.selectedCollection;
    }

    public p<ArrayList<AliyunDownloadMediaCollectionInfo>> getCollections() {
        if (this.collections == null){
            this.collections = new p<>();
            this.collections.a(new ArrayList<>());
        }
        return this.collections;
    }

    public void setCurrentCollection(AliyunDownloadMediaCollectionInfo currentCollection) {
        if (this.currentCollection == null){
            this.currentCollection = new p<>();
        }
        this.currentCollection.a(currentCollection);
    }

    public void setSelectedCollection(AliyunDownloadMediaCollectionInfo selectedCollection) {
        if (this.selectedCollection == null){
            this.selectedCollection = new p<>();
        }
        this.selectedCollection.a(selectedCollection);
    }
}
