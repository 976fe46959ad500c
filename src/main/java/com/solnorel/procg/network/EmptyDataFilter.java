package com.solnorel.procg.network;

import com.solnorel.procg.network.exception.DataException;

import io.reactivex.functions.Function;

/**
 * Rejects null results and results whose text is empty.
 */
public class EmptyDataFilter implements Function< Object, Object> {
    @Override
    public Object apply(Object data) {
        // Any value whose toString() is empty is rejected, not only empty strings.
        if(data == null || "".equals(data.toString())){
            throw new DataException("数据错误");
        }
        return data;
    }
}
