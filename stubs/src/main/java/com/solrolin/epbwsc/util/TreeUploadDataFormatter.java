/*
 * Stand-in for the suite's web service client library (epbwsc), which is not part of this project:
 * the records of a master-detail upload. The lists it gives can be added to.
 */
package com.solrolin.epbwsc.util;

import com.epb.ap.TreeUploadData;

import java.util.ArrayList;
import java.util.List;

public class TreeUploadDataFormatter {

    public static List<TreeUploadData> formatHeader(Object entity) throws IllegalAccessException {
        List<TreeUploadData> treeUploadDatas = new ArrayList<TreeUploadData>();
        treeUploadDatas.add(UploadDataFormatter.format(entity));
        return treeUploadDatas;
    }

    public static List<TreeUploadData> formatDetails(List<?> entities, String masterRecKey) throws IllegalAccessException {
        List<TreeUploadData> treeUploadDatas = new ArrayList<TreeUploadData>();
        for (Object entity : entities) {
            treeUploadDatas.add(UploadDataFormatter.format(entity, masterRecKey));
        }
        return treeUploadDatas;
    }
}
