/*
 * Holds four LiveData values for download collections: the full list, the cached list, the
 * selected collection and the current collection. Each LiveData is created by whichever of its
 * getter or setter runs first, and both then use the same instance, so observers added through a
 * getter see later setter calls. Setters use setValue, which LiveData allows only on the main
 * thread.
 */
package com.solnorel.procg.ui.download;

import androidx.lifecycle.MutableLiveData;

import com.solnorel.procg.db.entity.AliyunDownloadMediaCollectionInfo;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import java.util.ArrayList;

public class DownloadViewModel  extends BaseViewModel {


    private MutableLiveData<ArrayList<AliyunDownloadMediaCollectionInfo>> collections = null;
    private MutableLiveData<ArrayList<AliyunDownloadMediaCollectionInfo>> cachedCollections = null;
    private MutableLiveData<AliyunDownloadMediaCollectionInfo> selectedCollection = null;
    private MutableLiveData<AliyunDownloadMediaCollectionInfo> currentCollection = null;

    public void setCachedCollections(ArrayList<AliyunDownloadMediaCollectionInfo> cachedCollections) {
        // When a setter runs first, the LiveData is created without the default that the getter
        // would set, and the given list becomes its first value.
        if (this.cachedCollections == null){
            this.cachedCollections = new MutableLiveData<>();
        }
        this.cachedCollections.setValue(cachedCollections);
    }

    public void setCollections(ArrayList<AliyunDownloadMediaCollectionInfo> collections) {
        if (this.collections == null){
            this.collections = new MutableLiveData<>();
        }
        this.collections.setValue(collections);
    }

    /**
     * setValue(null) still gives the LiveData a value, so a new observer receives null at once
     * instead of nothing.
     */
    public MutableLiveData<AliyunDownloadMediaCollectionInfo> getCurrentCollection() {
        if (this.currentCollection == null){
            this.currentCollection = new MutableLiveData<>();
            this.currentCollection.setValue(null);
        }
        return this.currentCollection;
    }


    /**
     * On first creation the list getters pass an empty list to setValue(...), while the single-collection
     * getters pass null.
     */
    public MutableLiveData<ArrayList<AliyunDownloadMediaCollectionInfo>> getCachedCollections() {
        if (this.cachedCollections == null){
            this.cachedCollections = new MutableLiveData<>();
            this.cachedCollections.setValue(new ArrayList<>());
        }
        return this.cachedCollections;
    }

    public MutableLiveData<AliyunDownloadMediaCollectionInfo> getSelectedCollection() {
        if (this.selectedCollection == null){
            this.selectedCollection = new MutableLiveData<>();
            this.selectedCollection.setValue(null);
        }
        return this.selectedCollection;
    }

    public MutableLiveData<ArrayList<AliyunDownloadMediaCollectionInfo>> getCollections() {
        if (this.collections == null){
            this.collections = new MutableLiveData<>();
            this.collections.setValue(new ArrayList<>());
        }
        return this.collections;
    }

    /**
     * Uses the same lazy creation as getCurrentCollection, so a setter call made before any getter
     * still reaches later observers.
     */
    public void setCurrentCollection(AliyunDownloadMediaCollectionInfo currentCollection) {
        if (this.currentCollection == null){
            this.currentCollection = new MutableLiveData<>();
        }
        this.currentCollection.setValue(currentCollection);
    }

    public void setSelectedCollection(AliyunDownloadMediaCollectionInfo selectedCollection) {
        if (this.selectedCollection == null){
            this.selectedCollection = new MutableLiveData<>();
        }
        this.selectedCollection.setValue(selectedCollection);
    }
}
