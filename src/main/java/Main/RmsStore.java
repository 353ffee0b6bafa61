/*
 * Wraps one named MIDP record store: the constructor opens it at once, creating it when absent,
 * and keeps the handle in the public store field. Any open failure is printed and yields null, so
 * hasRecords and every caller must check store before using it.
 */
package Main;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RmsStore类，该类能够创建、打开、并访问RecordStore（记录存储）。
 */
public final class RmsStore {
	/**记录存储实例     */
	public RecordStore store;
	/**存储名称       */
	private String storeName;

	/**构造方法       */
	public RmsStore(String name) {
		storeName = name;
		store = openStore();
	}

	/**
	 * 打开记录存储实例。
	 * 如果记录存储不存在，则创建记录存储，然后再打开。
	 */
	public final RecordStore openStore() {
		RecordStore result = null;
		try {
			// The true flag asks the record store API to create the store when none of that name
			// exists yet.
			result = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreFullException ex) {
			ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 检查记录存储是否有记录。
	 * 如果存在记录，则返回true；否则返回false。
	 */
	public final boolean hasRecords() {
		boolean result = false;
		try {
			// Returns false when the store is not open or could not be opened.
			if (store != null && store.getNumRecords() > 0)
				result = true;
			else
				result = false;
		} catch (RecordStoreNotOpenException ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
