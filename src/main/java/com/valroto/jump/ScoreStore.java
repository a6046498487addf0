/*
 * Keeps per-level round scores in memory in a lazily created singleton and mirrors them to a
 * single RMS record of big-endian ints. The first getInstance either seeds an empty store with the
 * defaults or loads record 1 over them. recordScore updates memory, then rewrites that record. The
 * record store is opened only for each load or save and closed afterwards.
 */
package com.valroto.jump;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

public final class ScoreStore{

    private static ScoreStore instance = null;
    public static ScoreStore getInstance(){
        if ( instance == null ){
            instance = new ScoreStore();
            instance.openStore();
            try{
                // An empty store gets the default table written as its first record; otherwise
                // record 1 is read back in row order, 30 ints for the 3x10 table. Any exception
                // leaves the defaults in memory, and the store is closed either way.
                if ( instance.getStore().getNumRecords() == 0){
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    DataOutputStream dout = new DataOutputStream( bout );
                    for(int i=0;i<instance.scores.length;i++){
                        for(int j=0;j<instance.scores[i].length;j++){
                            dout.writeInt( instance.scores[i][j] );
                        }
                    }
                    byte[] buffer = bout.toByteArray();
                    instance.getStore().addRecord(buffer, 0, buffer.length);
                }else{
                    byte[] contentBuffer = instance.getStore().getRecord( 1 );
                    ByteArrayInputStream bin = new ByteArrayInputStream(contentBuffer);
                    DataInputStream din = new DataInputStream(bin);
                    for(int i=0;i<instance.scores.length;i++){
                        for(int j=0;j<instance.scores[i].length;j++){
                            instance.scores[i][j] = din.readInt();
                        }
                    }
                }
            }catch ( Exception e ){
            }finally{
                instance.closeStore();
            }
        }
        return instance;
    }

    /**
     * One row per level. Index r + 1 holds the stars for round r, with 0 meaning none yet. Index 0
     * starts at 1 and grows to round + 2 when a round is scored.
     */
    private int[][] scores = {
            { 1,0,0,0,0,0,0,0,0,0 },
            { 1,0,0,0,0,0,0,0,0,0 },
            { 1,0,0,0,0,0,0,0,0,0 }
    };

    /**
     * Replaced in the constructor by the name from GameConfig.
     */
    private String storeName = "fruitassss";

    private RecordStore recordStore = null;

    private ScoreStore(){
        storeName = GameConfig.getInstance().getRecordStoreName();
    }

    /**
     * Rejects a null name or one shorter than two characters. Reuses an open store; otherwise
     * opens it, creating it when absent.
     */
    private void openStore(){
        if (storeName == null || storeName.length() < 2)
                throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        try {
            if ( recordStore != null ) return;
            recordStore = RecordStore.openRecordStore(storeName,true);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    private void closeStore(){
        if ( recordStore != null ){
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            // Clearing the reference lets getStore and openStore reopen the store later.
            recordStore = null;
        }
    }

    private RecordStore getStore(){
        if ( recordStore == null ) {
            openStore();
        }
        return recordStore;
    }

    /**
     * Returns the live row, so changes made by the caller alter the stored table.
     */
    public final int[] getScores( int level ){
        return scores[level];
    }

    /**
     * A first score fills an empty slot and raises index 0; later scores replace it only when
     * higher. On a fresh table, level 0, round 1 and 2 stars set scores[0][2] = 2 and scores[0][0]
     * = 3.
     */
    public final void recordScore( int level, int round, int score ){
        if ( scores[level][round+1] == 0 ) {
            scores[level][round + 1] = score;
            if ( scores[level][0] < round+2)
                scores[level][0] = round+2;
        } else if ( scores[level][round+1] < score )
            scores[level][round + 1] = score;
        openStore();
        try{
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream( bout );
            for(int i=0;i<scores.length;i++){
                for(int j=0;j<scores[i].length;j++){
                    dout.writeInt( scores[i][j] );
                }
            }
            byte[] buffer = bout.toByteArray();
            // The whole table is written each time. It is added as the first record when the store
            // is empty and otherwise overwrites record 1.
            if ( getStore().getNumRecords() == 0 ){
                getStore().addRecord(buffer, 0, buffer.length);
            }else{
                getStore().setRecord(1, buffer, 0, buffer.length);
            }
        }catch ( Exception e ){
            e.printStackTrace();
        }finally{
             closeStore();
        }
    }

}
