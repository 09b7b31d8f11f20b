/*
 * Persists StringTable objects in MIDP record stores, one store per class, named by the class name
 * from its last dot onward. Record 1 of each store is a directory string name:id:name:id: that
 * maps each object's getName() to the record holding its encode() text. save overwrites or appends
 * and updates the directory, delete removes both the entry and the record, load looks up a name
 * and hands the text to a deserializer chosen by store name, and list returns the names. Every
 * method closes the store in finally, and RecordStoreExceptions are printed or swallowed rather
 * than rethrown.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MidpStore {
	
	public final void save(StringTable stringTable) {
		StringBuffer sb = null;
		byte[] record;
		RecordStore rs = null;
		
		String storeName = toStoreName(stringTable.getClassName());
		Log.log("MidpStore.save: " + storeName);
		
		record = stringTable.encode().getBytes();
		
		Log.log("Storing record of size(bytes): " + record.length);
		
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			
			Log.log("Store size(no of records): " + rs.getNumRecords());
			
			// Directory pairs are split on ':', so a name containing ':' would shift every
			// following key/id pair.
			if (rs.getNumRecords() > 0) {
				String currentDirectory;
				byte[]directoryRecord = rs.getRecord(1);
				if (directoryRecord == null)
					directoryRecord = new byte[0];
				currentDirectory = new String(directoryRecord);
				Hashtable directory = new Hashtable();
				Tokenizer t = new Tokenizer(currentDirectory, ':');
				String key = t.nextToken(), value = t.nextToken();
				while (key != null){
					directory.put(key, value);
					key = t.nextToken();
					value = t.nextToken();
				}
				String id;
				// A name already present is overwritten in place, so saving the same name twice
				// never adds a second record.
				if ((id = (String) directory.get(stringTable.getName())) != null){
					rs.setRecord(Integer.parseInt(id), record, 0, record.length);
				} else {
					Log.log("3");

					// The value addRecord returns is the new record's id, which is appended to the
					// directory below.
					int sizeAfterAddingRecord = rs.addRecord(record, 0, record.length);
					
					//update Directory
					sb = new StringBuffer(currentDirectory);
					
					sb.append(stringTable.getName()).append(":").append(Integer.toString(sizeAfterAddingRecord)).append(":");
					byte[] directoryAsBytes = new String(sb).getBytes();
					rs.setRecord(1, directoryAsBytes, 0, directoryAsBytes.length);
					Log.log("4");
				}
			} else {
				Log.log("MidpStore.save: There was no dictionary available, create one");
				
				//Create Directory
				sb = new StringBuffer("");
				// In a fresh store the first added record gets id 1 and the next gets id 2. So the
				// directory written first becomes record 1 and points at the data record as 2.
				sb.append(stringTable.getName()).append(":").append(Integer.toString(2)).append(":");
				byte[] directoryAsBytes = new String(sb).getBytes();
				rs.addRecord(directoryAsBytes, 0, directoryAsBytes.length);
				
				rs.addRecord(record, 0, record.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			if (rs != null){
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public final void delete(String id, final String className) {
		StringBuffer sb = null;
		
		String storeName = toStoreName(className);
		
		Log.log("MidpStore.delete: " + storeName + " Key: " + id);
		
		RecordStore rs = null;
		
		try {
			// With false, a missing store is not created: openRecordStore throws
			// RecordStoreNotFoundException, the catch prints it, and nothing is deleted.
			rs = RecordStore.openRecordStore(storeName, false);
			
			Log.log("Store size(no of records): " + rs.getNumRecords());
			
			if (rs.getNumRecords() > 0) {
				String currentDirectory;
				byte[]directoryRecord = rs.getRecord(1);
				if (directoryRecord == null)
					directoryRecord = new byte[0];
				currentDirectory = new String(directoryRecord);
				
				Log.log("MidpStore.delete: There was a dictionary available: " + currentDirectory);
				
				Hashtable directory = new Hashtable();
				Tokenizer t = new Tokenizer(currentDirectory, ':');
				String key = t.nextToken(), value = t.nextToken();
				while (key != null){
					directory.put(key, value);
					key = t.nextToken();
					value = t.nextToken();
				}
				String recordId;
				if ((recordId = (String) directory.get(id)) != null){
					int id2 = Integer.parseInt(recordId);
					
					//Remove Record from directory
					sb = new StringBuffer();
					// The directory is rebuilt by tokenizing it again and copying every pair
					// except the one whose key matches id.
					t = new Tokenizer(currentDirectory, ':');
					key = t.nextToken();
					value = t.nextToken();
					while (key != null){
						if (!key.equals(id))
							sb.append(key).append(":").append(value).append(":");
						key = t.nextToken();
						value = t.nextToken();
					}
					
					byte[] directoryAsBytes = new String(sb).getBytes();
					
					Log.log("MidpStore.delete: old directory: " + currentDirectory);
					Log.log("MidpStore.delete: new directory: " + new String(sb));
					
					// The shortened directory is written before the data record is deleted.
					rs.setRecord(1, directoryAsBytes, 0, directoryAsBytes.length);
					
					rs.deleteRecord(id2);
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			if (rs != null){
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}			
	}
	
	public final StringTable load(final String id, final String className) {
		StringTable result = null;
		RecordStore rs = null;

		String storeName = toStoreName(className);
		
		Log.log("MidpStore.load: " + storeName + " Key: " + id);
		
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] directoryRecord;
			// An empty store or a null directory record leaves result null.
			if (rs.getNumRecords() > 0 && (directoryRecord = rs.getRecord(1)) != null) {
				String currentDirectory;
				currentDirectory = new String(directoryRecord);
				Hashtable directory = new Hashtable();
				Tokenizer t = new Tokenizer(currentDirectory, ':');
				String key = t.nextToken(), value = t.nextToken();
				while (key != null){
					directory.put(key, value);
					key = t.nextToken();
					value = t.nextToken();
				}
				String rid;
				if ((rid = (String) directory.get(id)) != null){
					byte[] itemRecord = rs.getRecord(Integer.parseInt(rid));
					String dd = new String(itemRecord);
					// The deserializer is chosen by store name, so any other class yields null
					// even when its record exists.
					if (storeName.equals(".Config"))
						result = ClientConfig.deserialize(dd);
					
					if (storeName.equals(".Picture")) {
						Log.log("About to load Picture");
						
						result = Picture.deserialize(dd);
					}
					
					if (storeName.equals(".I18NStrings")) {
						Log.log("About to load I18NStrings");
						
						result = LocalizedStrings.decode(dd);
					}
				}
			}
		} catch (RecordStoreException ex) {
		} finally {
			if (rs != null){
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Any RecordStoreException, including a missing store, is swallowed, so callers get null
		// both for absent and for unreadable objects.
		return result;
	}
	
	/**
	 * Keeps the last dot: "org.example.app.common.Picture" becomes ".Picture". A name without a
	 * dot gives lastIndexOf -1, and substring throws.
	 */
	private static String toStoreName(String className) {
		return className.substring(className.lastIndexOf('.'));
	}

	//Getting all the element IDs that have records stored in the object store
	//for the classname passed in
	public final String[] list(final String className) {
		Log.log("MidpStore.list");
		
		String storeName = toStoreName(className);
		
		RecordStore rs = null;
		String[] result = null;
		
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			
			Log.log("MidpStore.list: returned from RecordStore.openRecordStore");
			
			if (rs == null)
				return null;
			String currentDirectory;
			// On an empty store, getRecord(1) throws InvalidRecordIDException, which the catch
			// swallows, so the method returns null.
			byte[]directoryRecord = rs.getRecord(1);
			
			Log.log("MidpStore.list: returned from RecordStore.getRecord");
			
			if (directoryRecord == null)
				return null;
			currentDirectory = new String(directoryRecord);
			Tokenizer t = new Tokenizer(currentDirectory, ':');
			Vector v = new Vector();
			String itemId = t.nextToken();
			// Only keys are collected; every second token, the record id, is read and discarded.
			t.nextToken();
			while (itemId != null){
				v.addElement(itemId);

				itemId = t.nextToken();
				t.nextToken();

				Log.log("itemId: " + itemId);
			}
			
			result = new String[v.size()];
			// An empty directory returns null rather than an empty array.
			if (result.length > 0) {
				for (int i = 0; i < v.size(); i++)
					result[i] = (String)v.elementAt(i);
			} else
				result = null;
		} catch (RecordStoreException ex) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return result;
	}
}
