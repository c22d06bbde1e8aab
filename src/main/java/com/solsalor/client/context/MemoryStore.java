package com.solsalor.client.context;

import com.solsalor.client.DebugFlags;
import com.solsalor.shared.DeviceInfo;
import com.solsalor.shared.KeyRules;
import com.solsalor.shared.MemoryKeys;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.MemoryException;
import com.solsalor.shared.memory.codec.MapCodec;
import com.solsalor.shared.memory.codec.ValueFormatter;
import com.solsalor.shared.memory.crypto.Encryptor;
import com.solsalor.shared.memory.values.BooleanSetting;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.IntSetting;
import com.solsalor.shared.memory.values.ListSetting;
import com.solsalor.shared.memory.values.MapSetting;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.util.LogTag;
import com.solsalor.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Stores the encoded memory in a file.
 */
public class MemoryStore implements Memory {

	/**
	 * Name of both the dynamic file written by writeMemory and the static file read by
	 * loadPersisted.
	 */
	private static final String MEMORY_KEY = "memory";

	/**
	 * Keys carrying the 0x10000000 flag; their values are stripped before every persist.
	 */
	private final Set volatileKeys;

	/**
	 * Maps a key with its index bits (0xff00) cleared to its indexer id, e.g. 0x00120005 ->
	 * 0x00ff0003.
	 */
	private final Map indexers;

	private final SetCodec serializer;
	private final FileStorage storage;
	private final String fileName;
	private final BluetoothIdStore keys;
	private final Encryptor cipher;

	private final com.solsalor.client.logging.Logger2 log;

	/**
	 * Two-level map: block (key & 0xff0000) -> (key -> DeviceInfo). It stays null until loadMemory
	 * or reset.
	 */
	private Map memory;

	public MemoryStore(Encryptor cipher, SetCodec serializer, FileStorage storage, String fileName,
			BluetoothIdStore keys, com.solsalor.client.logging.LoggerFactory loggerFactory) {
		this.volatileKeys = new HashSet();
		this.indexers = new HashMap();
		this.serializer = serializer;
		this.storage = storage;
		this.fileName = fileName;
		this.keys = keys;
		this.cipher = cipher;
		this.log = loggerFactory.createLogger(LogTag.COMMON.getTag(MemoryStore.class));

		// Keys are registered before any memory is loaded, so resolveId and takeVolatile work on
		// the first read.
		registerIds();
	}

	/**
	 * Clears the indexer bits 0xff00 and keeps everything else, e.g. 0x00120305 -> 0x00120005.
	 */
	public static final Integer stripIndex(final int value) {
		return (~0xff00) & value;
	}

	private Map decodeMemory(byte[] bytes, String key)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
			InvalidAlgorithmParameterException {
		return MapCodec.decode(cipher.decrypt(key, bytes));
	}

	/**
	 * Removes every registered volatile key from the given map and returns the removed values. The
	 * map is modified in place, and a null map gives an empty set.
	 */
	private Set takeVolatile(Map memoryMap) {
		final Set result = new HashSet(volatileKeys.size());
		if (memoryMap != null) {
			for (final Iterator i = volatileKeys.iterator(); i.hasNext();) {
				final Integer key = (Integer) i.next();
				final Integer block = getBlock(key.intValue());
				final Map memoryEntry = (Map) memoryMap.get(block);
				if (memoryEntry != null) {
					final DeviceInfo toDelete = (DeviceInfo) (memoryEntry.remove(key));
					if (toDelete != null) {
						result.add(toDelete);
					}
				}
			}
		}
		return result;
	}

	private void writeMemory(final String deviceId, final Map m)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		// The key is derived from (primary id, deviceId), the same argument order readEncrypted
		// uses, so a file written here opens with readEncrypted(primaryId, ...) when deviceId is
		// fileName.
		final String mac = keys.getPrimaryId();
		final String key = cipher.derive(mac, deviceId);
		final byte[] encodedMemory = MapCodec.encode(m);
		// The magic header tells readDynamicMemory to decrypt with the primary id.
		final byte[] encodedMemoryWithMagicHeader = MagicHeader.prependMagic(cipher.encrypt(key, encodedMemory));

		storage.writeFile(encodedMemoryWithMagicHeader, MEMORY_KEY);
	}

	private void readEncrypted(final String deviceId, final byte[] encMemory) throws MemoryException {
		final String key = cipher.derive(deviceId, fileName);

		// Volatile values are taken out of the current memory before it is replaced and are put
		// back afterwards, so they survive a reload.
		final Set volatileValues = takeVolatile(memory);

		try {
			memory = decodeMemory(encMemory, key);
		} catch (Exception e) {
			throw new MemoryException("Error during reading memory!", e);
		}

		storeAll(volatileValues);

		// This must run after memory is replaced, because hasEntry checks the newly decoded map.
		purgeVolatile();

		log.debug("memory read from DYNAMIC file");
	}

	private void storeAll(Set values) {
		for (final Iterator i = values.iterator(); i.hasNext();) {
			final DeviceInfo v = (DeviceInfo) i.next();
			put(v);
		}
	}

	/**
	 * Return actual key to get. If the key has indexer then it will give you
	 * indexer_value+indexed_id, otherwise you get the original id.
	 * 
	 * @param key
	 * @return actual key
	 */
	private final Integer resolveId(final int key) {
		Integer result = null;
		Integer id = Integer.valueOf(key);
		final Integer indexedId = stripIndex(key);
		// check if id is indexed by looking for its indexer
		final Integer indexer = (Integer) indexers.get(indexedId.intValue());
		if (indexer != null) {
			log.debug("INDEXER FOUND '0x" + String.format("%1$08X", new Object[] { id }) + "' BY '" + indexer + "'...");
			// there was an indexer defined, now try to get indexer reference
			final IntSetting indexRef = (IntSetting) getFromMemory(Integer.valueOf(0xff0000),
					Integer.valueOf(indexer.intValue() | 0x10000000));
			// indexer value found: combine it with the id, otherwise use the id without index
			if (indexRef != null) {
				// Example: with an indexer value of 7, 0x00120005 becomes 0x00120705. Only the
				// 0xff00 bits change, so the block stays the same.
				result = combineIndex(indexedId, indexRef.getValue().intValue());
			} else {
				log.error("INDEXER VALUE NOT FOUND!");
				// Without an indexer value, the id is used with its index bits cleared.
				result = indexedId;
			}
		} else {
			result = id;
		}
		log.debug("ACTUAL ID 0x" + String.format("%1$08X", new Object[] { result }));
		return result;
	}

	/**
	 * Register all ids defined in MemoryKeys with the help of reflection.
	 */
	private void registerIds() {
		final Field fields[] = MemoryKeys.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				// getting memory key id from the field
				final Integer fieldValue = (Integer) fields[i].get(null);
				// only if it is not an indexer and real id defined (not just an
				// index)
				if (fieldValue.intValue() != 0xff00 && (fieldValue.intValue() & 0xfffffff) > 0) {
					registerKey(fieldValue);
				}

			} catch (final IllegalAccessException e) {
				log.error("No access to field: " + fields[i].getName(), e);
			}
		}
	}

	/**
	 * Reads memory from the static file and persists it.
	 * 
	 * @throws MemoryException
	 */
	private void readStatic() throws MemoryException {
		try {
			memory = loadPersisted();
			// The static contents are written at once as the dynamic file, so the next load takes
			// the dynamic path.
			writeMemory(fileName, memory);

			// set package memory dirty from static memory
			put(new BooleanSetting(MemoryKeys.PACKAGE_MEMORY_DIRTY, Boolean.valueOf(true)));
			put(new BooleanSetting(MemoryKeys.PACKAGE_LIST_UPLOAD, Boolean.valueOf(true)));
		} catch (Exception e) {
			throw new MemoryException("Error during reading memory!", e);
		}
		log.debug("memory read from STATIC file");
	}

	/**
	 * Reads and decodes the static memory file.
	 */
	private Map loadPersisted() throws MemoryException {
		// The static file key depends on fileName only, not on any device id.
		final String key = cipher.derive(fileName);
		try {
			return decodeMemory(storage.readStaticFile(MEMORY_KEY), key);
		} catch (FileNotFoundException e) {
			// no static file shipped: the memory starts empty
			return new HashMap();
		} catch (Exception e) {
			throw new MemoryException("Error during reading memory!", e);
		}
	}

	/**
	 * Requires memory to be loaded.
	 */
	private boolean hasEntry(Integer key) {
		final Integer block = getBlock(key.intValue());
		return memory.containsKey(block) && ((Map) memory.get(block)).containsKey(key);
	}

	private void readDynamicMemory() throws MemoryException {
		final String mac = keys.getPrimaryId();
		final String imei = keys.getImei();
		final String androidId = keys.getFallbackId();
		try {
			// try to figure out how memory has been stored and try to read it

			byte[] magicHeader = storage.readFile(MEMORY_KEY);
			if (MagicHeader.hasMagic(magicHeader)) {
				// decrypt with mac
				readEncrypted(mac, MagicHeader.stripMagic(magicHeader));
			} else {
				// file has no magic header: decrypt with a device id
				if (keys.hasImeiPermission()) {
					// decrypt with imei
					if (StringUtil.isNotEmpty(imei)) {
						readEncrypted(imei, magicHeader);
					} else {
						throw new MemoryException("Memory was encoded with imei but we don't have permission to get it");
					}
				} else {
					// decrypt with android id
					readEncrypted(androidId, magicHeader);
				}
			}
		} catch (Exception e) {
			throw new MemoryException("Failed to read dynamic memory!", e);
		}
	}

	/**
	 * Registers a key as volatile and/or indexed according to its flags.
	 * 
	 * @param k
	 *            int of key.
	 */
	private void registerKey(Integer k) {
		// volatile indicator: if the private key flag is set, the value in the
		// map will not be persisted
		// to the filesystem in persist()
		if ((k.intValue() & 0x10000000) != 0) {
			log.debug(Integer.toHexString(stripIndex(k.intValue())) + " is volatile");
			volatileKeys.add(k);
		}

		// indexer indicator: if the indexer bits (0xff00) are not 0, there is
		// an indexer for this key
		final int indexerBits = k.intValue() & 0xff00;
		// The mask keeps the result non-negative, so any set bit in 0xff00 means the key is
		// indexed.
		if (indexerBits > 0) {
			// get indexer id from key
			Integer indexer = Integer.valueOf(indexerBits >> 8 | 0xff0000);
			log.debug(Integer.toHexString(stripIndex(k.intValue())) + " is indexed by " + Integer.toHexString(indexer));
			indexers.put(stripIndex(k.intValue()).intValue() & ~0xff00, indexer.intValue());
		}
	}

	/**
	 * Unless PACKAGE_LIST_UPLOAD is set, merges the values of the static memory
	 * file into memory: persistent keys always, other keys only when missing.
	 */
	private void purgeVolatile() throws MemoryException {
		// When the flag is absent, the value of BooleanSetting.GLOBAL decides whether the merge
		// happens.
		if (!getOrDefault(MemoryKeys.PACKAGE_LIST_UPLOAD, BooleanSetting.GLOBAL).getValue()) {
			final Map persistedMemory = loadPersisted();

			for (final Iterator i = persistedMemory.keySet().iterator(); i.hasNext();) {
				final Integer block = (Integer) i.next();
				final Map partialMemory = (Map) persistedMemory.get(block);

				for (final Iterator iTwo = partialMemory.entrySet().iterator(); iTwo.hasNext();) {
					final Entry entry = (Entry) iTwo.next();
					final Integer previouslyPersistedKey = (Integer) entry.getKey();

					// Persistent keys always take the static value. Other keys only fill gaps.
					if (KeyRules.isPersistent(previouslyPersistedKey) || !hasEntry(previouslyPersistedKey)) {
						put((DeviceInfo) entry.getValue());
					}
				}
			}
		}
	}

	@Override
	public ListSetting getOrDefault(Integer key, ListSetting deflt) {
		// These overloads cast the stored value, so a value of another type under the key throws
		// ClassCastException.
		return (ListSetting) getOrDefault(key, (DeviceInfo) deflt);
	}

	@Override
	public ConfigValue getOrDefault(Integer key, ConfigValue deflt) {
		return (ConfigValue) getOrDefault(key, (DeviceInfo) deflt);
	}

	@Override
	public BooleanSetting getOrDefault(Integer key, BooleanSetting deflt) {
		return (BooleanSetting) (getOrDefault(key, (DeviceInfo) deflt));
	}

	@Override
	public IntSetting getOrDefault(Integer key, IntSetting deflt) {
		return (IntSetting) (getOrDefault(key, (DeviceInfo) deflt));
	}

	@Override
	public MapSetting getOrDefault(Integer key, MapSetting deflt) {
		return (MapSetting) (getOrDefault(key, (DeviceInfo) deflt));
	}

	@Override
	public StringSetting getOrDefault(Integer key, StringSetting deflt) {
		return (StringSetting) (getOrDefault(key, (DeviceInfo) deflt));
	}

	public DeviceInfo getOrDefault(Integer key, DeviceInfo deflt) {
		final DeviceInfo retVal = getMemory(key);

		return retVal != null ? retVal : deflt;
	}

	/**
	 * Gets memory from map.
	 * 
	 * @param outerKey
	 *            index in outer map.
	 * @param key
	 *            index in inner map.
	 * @return value in memory identified by the outer and inner key values.
	 */
	public DeviceInfo getFromMemory(Integer outerKey, Integer key) {

		DeviceInfo retVal = null;
		log.debug("GETTING FROM MEMORY 0x" + String.format("%1$08X", new Object[] { key }) + " from '" + outerKey + "'...");

		// Returns null when memory is not loaded, when the block is missing, or when the key is
		// absent from the block.
		final Map part = getBlockMap(outerKey);
		if (part != null) {
			retVal = (DeviceInfo) part.get(key);
			log.debug("RETURNING " + ValueFormatter.format(retVal) + ": " + retVal);
		} else {
			retVal = null;
			log.error("RETURNING null");
		}

		return retVal;
	}

	/**
	 * Creates index of relocated memory.
	 * 
	 * @param key
	 *            id of container key
	 * @param index
	 *            indexer value
	 * @return index of relocated value
	 */
	public final Integer combineIndex(Integer key, int index) {
		// The index must fit in 8 bits to stay inside 0xff00. Larger values overlap the block
		// bits.
		return Integer.valueOf(key.intValue() | (index << 8));
	}

	void reset() {
		memory = new HashMap();
	}

	@Override
	public void put(DeviceInfo s) {
		log.debug("SETTING MEMORY" + ValueFormatter.format(s) + ": " + s);

		// get key
		final Integer key = s.getKey();
		final Integer block = getBlock(key.intValue());

		Map valueMap = getBlockMap(block);

		if (valueMap == null) {
			valueMap = new HashMap();
			// Block maps are created on demand. memory must already be loaded or reset, otherwise
			// this throws NullPointerException.
			memory.put(block, valueMap);
		}

		valueMap.put(key, s);
	}

	@Override
	public void register(Integer k) {
		registerKey(k);
	}

	@Override
	public synchronized void restore(byte[] memory) {
		// Null or empty input, including the empty array serialize returns on failure, leaves
		// memory unchanged.
		if (memory != null && memory.length != 0) {
			try {
				Set entries = serializer.decode(memory);
				for (final Iterator entry = entries.iterator(); entry.hasNext();) {
					final DeviceInfo v = (DeviceInfo) entry.next();
					put(v);
				}
			} catch (Exception e) {
				// Decode errors are logged, not thrown.
				log.error("Could not restore state of memory", e);
			}
		}
	}

	@Override
	public BooleanSetting getBoolean(Integer key) {
		return (BooleanSetting) getMemory(key);
	}

	/**
	 * Gets id without the actual value.
	 * 
	 * @param id
	 *            memory key.
	 * @return block bits (0xff0000) of the key.
	 */
	public final Integer getBlock(int id) {
		return Integer.valueOf(id & 0xff0000);
	}

	@Override
	public synchronized void ensureLoaded() throws MemoryException {
		// Loads at most once. Later reloads need an explicit loadMemory call.
		if (memory == null) {
			loadMemory();
		}
	}

	@Override
	public ConfigValue getConfigValue(Integer key) {
		return (ConfigValue) getMemory(key);
	}

	@Override
	public synchronized void loadMemory() throws MemoryException {
		final boolean dynamicMemoryFilePresent = storage.exists(MEMORY_KEY);
		log.trace("dynamicMemoryFilePresent: " + dynamicMemoryFilePresent);
		if (dynamicMemoryFilePresent) {
			// load stored memory
			try {
				readDynamicMemory();
			} catch (MemoryException e) {
				log.warn("failed to read memory from private storage. will re-read memory from assets", e);
				readStatic();
			}
		} else {
			readStatic();
		}

		if (DebugFlags.isDebug()) {
			log.debug("--- memory dump start ---");
			for (final Iterator block = memory.keySet().iterator(); block.hasNext();) {
				final Integer key = (Integer) block.next();
				log.debug("key: " + key);

				final Map valueMap = (Map) memory.get(key);

				// Keys are sorted only for readable output.
				for (final Iterator memkey = new TreeSet(valueMap.keySet()).iterator(); memkey.hasNext();) {
					final Integer id = (Integer) memkey.next();
					final int value = id.intValue();

					if (value == MemoryKeys.PUSH_ACCESS_TOKEN.intValue()) {
						String accessToken = ((DeviceInfo) valueMap.get(Integer.valueOf(value))).toString();
						// Only the first 8 characters of the push access token are logged.
						accessToken = accessToken.substring(0, Math.min(8, accessToken.length()));
						log.debug("   " + value + ": " + accessToken);
					} else {
						log.debug("   " + value + ": " + valueMap.get(Integer.valueOf(value)));
					}
				}
			}
			log.debug("--- memory dump end ---");
		}
	}

	@Override
	public IntSetting getInt(Integer key) {
		return (IntSetting) getMemory(key);
	}

	@Override
	public synchronized void persist() throws MemoryException {
		// copy both levels of the memory map
		final Map memoryToPersist = new HashMap(memory.size());
		for (final Iterator i = memory.entrySet().iterator(); i.hasNext();) {
			Entry entry = (Entry) i.next();
			final Map valueMap = (Map) entry.getValue();
			final Map tmp = new HashMap(valueMap.size());
			for (final Iterator bIterator = valueMap.entrySet().iterator(); bIterator.hasNext();) {
				Entry e = (Entry) bIterator.next();
				tmp.put(e.getKey(), e.getValue());
			}
			memoryToPersist.put(entry.getKey(), tmp);
		}

		// and remove volatile values
		takeVolatile(memoryToPersist);

		// save memory
		try {
			writeMemory(fileName, memoryToPersist);
		} catch (Exception e) {
			throw new MemoryException("Error during persisting memory!", e);
		}
	}

	@Override
	public ListSetting getList(Integer key) {
		return (ListSetting) getMemory(key);
	}

	@Override
	public Set allValues() {
		final Set vals = new HashSet();
		// Values that are equal across blocks collapse into one entry.
		for (final Iterator blocks = memory.entrySet().iterator(); blocks.hasNext();) {
			final Map.Entry block = (Entry) blocks.next();
			vals.addAll(((Map) (block.getValue())).values());
		}
		return vals;
	}

	@Override
	public StringSetting getString(Integer key) {
		return (StringSetting) getMemory(key);
	}

	/**
	 * Serializes the current state of memory.
	 * 
	 * @return a byte[] in a serialized form that could be deserialized by restore.
	 */
	@Override
	public synchronized byte[] serialize() {

		// Only these seven keys are saved. Missing ones are replaced by their defaults.
		Set memoryToSave = new HashSet();
		memoryToSave.add(getOrDefault(MemoryKeys.SERVICE_CONNECTION_STATE, ConfigValue.DEFAULT));
		memoryToSave.add(getOrDefault(MemoryKeys.HANDSET_ID, StringSetting.DEFAULT));
		memoryToSave.add(getOrDefault(MemoryKeys.PUSH_UL_ALLOWED, BooleanSetting.GLOBAL));
		memoryToSave.add(getOrDefault(MemoryKeys.PACKAGE_MEMORY_STATE, BooleanSetting.GLOBAL));
		memoryToSave.add(getOrDefault(MemoryKeys.PACKAGE_MEMORY_FORCE_EVALUATE, BooleanSetting.GLOBAL));
		memoryToSave.add(getOrDefault(MemoryKeys.PUSH_ASK, ConfigValue.DEFAULT));
		memoryToSave.add(getOrDefault(MemoryKeys.SERVICE_AUTH_STATE, ConfigValue.DEFAULT));

		byte[] retVal = null;

		try {
			retVal = serializer.encode(memoryToSave);
		} catch (Exception e) {
			log.error("Could not save state of memory", e);
			// An empty array is returned instead of null; restore ignores it.
			retVal = new byte[0];
		}

		return retVal;
	}

	@Override
	public DeviceInfo getMemory(Integer id) {
		// The block is taken from the unresolved id. resolveId changes only the 0xff00 bits, so
		// the block is the same.
		return getFromMemory(getBlock(id.intValue()), resolveId(id.intValue()));
	}

	public final Map getBlockMap(Integer id) {
		// memory is null until it has been loaded
		if (memory != null) {
			return (Map) memory.get(id);
		} else {
			return null;
		}
	}

}
