/*
 * Caches aircraft effectivities and serialized manuals on disk and in static maps, but only while
 * the cache-enabled configuration flag is set. Aircraft types and their aircraft live in one
 * effectivities XML file read and written through JaxbParser, and are mirrored in
 * AIRCRAFTS_TYPE_MAP and AIRCRAFTS_MAP. Manuals are Java-serialized to per-manual files named from
 * operation, unique key, revision day and optional TDU variant code, and are mirrored in
 * FILTERING_MAP. Each public cache operation checks the flag and calls checkCache first, because
 * checkCache may move CACHE_FOLDER and EFFECTIVITIES_CACHE_FILE. cleanUpCache prunes files for
 * manuals no longer installed, and initCache replaces every static map with an empty one.
 */
package com.briviza.ops.ct.service.cache;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.CtServiceConfigurationLoader;
import com.briviza.ops.ct.service.cache.jaxb.JaxbParser;
import com.briviza.ops.ct.service.cache.jaxb.effectivities.Aircraft;
import com.briviza.ops.ct.service.cache.jaxb.effectivities.AircraftType;
import com.briviza.ops.ct.service.cache.jaxb.effectivities.Effectivities;
import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;
import com.briviza.ops.ct.shared.domain.effectivity.impl.AircraftImpl;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class CtServiceCommonCacheManager{

	/**
	 * When the configured location is empty, this value is just the separator, which checkCache
	 * treats as no location and replaces with a folder found on the classpath.
	 */
	private static String CACHE_FOLDER = CtServiceConfigurationLoader.getInstance().getString("com.briviza.ops.ct.service.cacheLocation") + File.separator;
	private static String EFFECTIVITIES_CACHE_FILE = CACHE_FOLDER + "effectivities.xml";
	/**
	 * Keyed by the operation alone, or by operation + "_" + TDU variant code, which is the same
	 * key setManual and getManual build.
	 */
	public static Map<String, List<IManual>> FILTERING_MAP = new HashMap<String, List<IManual>>();
	/**
	 * Keyed by aircraft type key; getAircrafts fills it lazily from the XML file and setAircrafts
	 * stores the caller's own list here.
	 */
	public static Map<String, List<AircraftImpl>> AIRCRAFTS_MAP = new HashMap<String, List<AircraftImpl>>();
	public static Map<String, String> AIRCRAFTS_TYPE_MAP = new HashMap<String, String>();
	/**
	 * Key is the manual's unique key joined directly to the operation, with no separator;
	 * getManual sets it only for non-FULL manuals read back from file.
	 */
	public static Map<String, Boolean> TDU_FILTER_APPLIED = new HashMap<String, Boolean>();
	
	private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
	/**
	 * Puts the revision day into cache file names as ten yyyy-MM-dd characters, so two revisions
	 * of one manual on the same day map to the same file.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
	
	/**
	 * Filled by addManualWithSbl, read by applyManualSbl and emptied only by initCache.
	 */
	private static List<ManualSblEffectivity> manualWithSbl = new ArrayList<ManualSblEffectivity>();
	
	
	/**
	 * Resolves the cache folder. A configured folder is created if missing, but only one level
	 * deep, since mkdir makes no parents. Otherwise the "cache" resource is looked up on the
	 * classpath.
	 */
	private static void checkCache() {
		if ((CACHE_FOLDER != null) && (!File.separator.equals(CACHE_FOLDER))) {
			File file = new File(CACHE_FOLDER);
			if (!file.exists()) {
				file.mkdir();
				trace("Create cache folder : " + file.getAbsolutePath());
			}
		} else {

			URL url = ClassLoaderSingleton.getInstance().getClassLoader().getResource("cache");
			// No "cache" resource yet, so one is created beside the do_not_delete.txt resource and
			// then looked up again.
			if (url == null) {
				URL file = ClassLoaderSingleton.getInstance().getClassLoader().getResource("do_not_delete.txt");
				File f = new File(file.getPath());
				File parent = f.getParentFile();
				File cacheDir = new File(parent.getAbsolutePath(), "cache");
				if (!cacheDir.exists()) {
					cacheDir.mkdir();
					trace("Create cache folder : " + cacheDir.getAbsolutePath());
				}
				url = ClassLoaderSingleton.getInstance().getClassLoader().getResource("cache");

			}
			// toURI decodes escapes such as %20 in the path; the raw URL path is the fallback when
			// the URI is malformed.
			try {
				CACHE_FOLDER = new File(url.toURI()).getAbsolutePath() + File.separator;
			} catch (URISyntaxException e) {
				CACHE_FOLDER = new File(url.getPath()).getAbsolutePath() + File.separator;
			}
			
			// The static initializer built this path from the old folder value, so it must be
			// rebuilt after CACHE_FOLDER changes.
			EFFECTIVITIES_CACHE_FILE = CACHE_FOLDER + "effectivities.xml";

		
		}
	}
	/**
	 * Lets isCacheEnabled log the enabled or disabled state once only.
	 */
	private static boolean isFirst = true;

	/**
	 * The flag is read again on every call, so a configuration change takes effect on the next
	 * cache operation even though only the first state is logged.
	 */
	private static boolean isCacheEnabled() {
		boolean enabled = CtServiceConfigurationLoader.getInstance().getBoolean("com.briviza.ops.ct.service.cacheEnabled");
		if (isFirst) {
			if (enabled) {
				trace("Cache is enabled");
			}else {
				trace("Cache is disabled");
			}
			isFirst=false;
		}
		return enabled;
	}

	/**
	 * Retrieves the list of the Aircraft Types registered inside the cache.
	 * @return Aircraft type list or NULL if the cache is empty
	 */
	public static Map<String, String> getAircraftTypes() {
		Map<String, String> list = null;
		if (isCacheEnabled()) {
			checkCache();
			// A non-empty in-memory map is returned as the same instance, so a caller that changes
			// the result also changes the cache. An empty map makes the code read the XML file.
			list = AIRCRAFTS_TYPE_MAP.isEmpty() ? null : AIRCRAFTS_TYPE_MAP;
			if (list == null) {
				Effectivities obj = JaxbParser.getEffectivities(EFFECTIVITIES_CACHE_FILE);
				// A missing file or a file without aircraft types leaves the result null, and the
				// in-memory map stays empty.
				if ((obj != null) && (!obj.getAircraftType().isEmpty())) {
					list = new HashMap<String, String>();
					for (AircraftType aircraft : obj.getAircraftType()) {
						list.put(aircraft.getKey(), aircraft.getName());
						AIRCRAFTS_TYPE_MAP.put(aircraft.getKey(), aircraft.getName());
					}
				}
			}
		}

		return list;
	}

	/**
	 * Applies inside the cache the Aircraft Type list passed as parameter
	 * @param list : Cached Aircraft Type list
	 */
	public static void setAircraftTypes(Map<String, String> list) {
		// The saved Effectivities holds only types without aircraft, so saving replaces any
		// aircraft lists held in the file. In memory, entries are only added and AIRCRAFTS_MAP is
		// left as it is.
		if (isCacheEnabled()) {
			checkCache();
			Effectivities obj = new Effectivities();
			AircraftType aircraftType;
			for (Map.Entry<String, String> a : list.entrySet()) {
				aircraftType = new AircraftType();
				aircraftType.setKey(a.getKey());
				aircraftType.setName(a.getValue());
				obj.getAircraftType().add(aircraftType);
				AIRCRAFTS_TYPE_MAP.put(a.getKey(), a.getValue());
			}
			JaxbParser.saveEffectivities(obj, EFFECTIVITIES_CACHE_FILE);
		}
	}
	
	/**
	 * Retrieves from the cache the aircraft list registered against the Aircraft Type passed as parameter.
	 * @param aircraftKey : Aircraft Type Key
	 * @return The associated Aircraft list
	 */
	public static List<AircraftImpl> getAircrafts(String aircraftKey) {
		List<AircraftImpl> list = null;
		// A null key or a disabled cache returns null without touching the file.
		if (isCacheEnabled() && aircraftKey != null) {
			checkCache();
			list = AIRCRAFTS_MAP.get(aircraftKey);
			if (list == null) {
				Effectivities obj = JaxbParser.getEffectivities(EFFECTIVITIES_CACHE_FILE);
				if ((obj != null) && (obj.getAircraftType() != null)) {
					for (AircraftType type : obj.getAircraftType()) {
						if (type.getKey().equals(aircraftKey)) {
							List<Aircraft> cachedAircraftList = type.getAircraft();
							// A type with no aircraft leaves the result null and is not stored, so
							// later calls for that key read the file again.
							if ((cachedAircraftList != null) && (!cachedAircraftList.isEmpty())) {
								list = new ArrayList<AircraftImpl>();
								AircraftImpl tmp;
								for (Aircraft a : cachedAircraftList) {
									tmp = new AircraftImpl(a.getMsn(), a.getAcn());
									list.add(tmp);
								}
								AIRCRAFTS_MAP.put(aircraftKey, list);
							}
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Adds the supplied aircraft list to the Aircraft Type passed as parameter inside the cache.
	 * @param aircraftKey : Aircraft Type Key
	 * @param name : Aircraft type name
	 * @param aircraftList : Associated Aircraft list
	 */
	public static void setAircrafts(String aircraftKey, String name, List<AircraftImpl> aircraftList) {
		if (isCacheEnabled()) {
			checkCache();
			// The existing file is read so that other types survive the rewrite, and a missing
			// file starts a new, empty Effectivities.
			Effectivities obj = JaxbParser.getEffectivities(EFFECTIVITIES_CACHE_FILE);
			if (obj == null) {
				obj = new Effectivities();
			}
			
			boolean exists = false;
			for (AircraftType type : obj.getAircraftType()) {
				// Each type with a matching key gets its aircraft replaced. Its stored name is
				// kept, so the name argument is used only for a new type.
				if (type.getKey().equals(aircraftKey)) {
					type.getAircraft().clear();
					Aircraft aircraft;
					for (AircraftImpl a : aircraftList) {
						aircraft = new Aircraft();
						aircraft.setAcn(a.getAcn());
						aircraft.setMsn(a.getMsn());
						type.getAircraft().add(aircraft);
					}
					exists = true;
				}
			}
			if (!exists) {
				AircraftType newType = new AircraftType();
				newType.setKey(aircraftKey);
				newType.setName(name);
				Aircraft aircraft;
				for (AircraftImpl a : aircraftList) {
					aircraft = new Aircraft();
					aircraft.setAcn(a.getAcn());
					aircraft.setMsn(a.getMsn());
					newType.getAircraft().add(aircraft);
				}
				obj.getAircraftType().add(newType);
			}

			JaxbParser.saveEffectivities(obj, EFFECTIVITIES_CACHE_FILE);
			
			// The caller's list object itself is stored, and AIRCRAFTS_TYPE_MAP is not updated
			// here.
			AIRCRAFTS_MAP.put(aircraftKey, aircraftList);
		}
	}

	/**
	 * Overwrites the Aircraft Type list within the cache.
	 * @param obj : New Aircraft Type list
	 */
	public static void saveEffectivities(Effectivities obj) {
		if (isCacheEnabled()) {
			checkCache();
			// Writes the given object as it is, leaving all in-memory maps unchanged.
			JaxbParser.saveEffectivities(obj, EFFECTIVITIES_CACHE_FILE);
		}
	}

	/**
	 * Registers a Manual as Serializable inside the cache.
	 * @param manual : The Manual to be serialized
	 * @param operation : The operation key identifying the applied TDU filter
	 * @param tduVariantCode : The TDU variant code 
	 */
	public static void setManual(IManual manual, String operation, String tduVariantCode) {
		if (isCacheEnabled()) {
			if (manual != null) {
				checkCache();
				// Defaults to "FULL", the same default getManual uses, so the written file and its
				// map key match later lookups.
				if (operation == null) {
					operation = "FULL";
				}
				
				serializeManual(operation, manual, CACHE_FOLDER, tduVariantCode);
				// kept in memory under the operation and the variant code, as the cache file is named
				String mapKey = tduVariantCode != null ? operation + "_" + tduVariantCode : operation;
				if (!FILTERING_MAP.containsKey(mapKey)) {
					FILTERING_MAP.put(mapKey, new ArrayList<IManual>());
				}
				// The contains test relies on the manual's equals, so an equal manual already in
				// the list is not replaced by the new instance.
				if (!FILTERING_MAP.get(mapKey).contains(manual)) {
					FILTERING_MAP.get(mapKey).add(manual);
				}
			}

		}
	}

	/**
	 * Registers a Manual as Serializable inside the cache.
	 * @param fileName : The operation key identifying the applied TDU filter
	 * @param manual : The Manual to be serialized
	 * @param cachePath : The cache path
	 * @param tduVariantCode : The TDU variant code
	 */
	public static void serializeManual(String fileName, IManual manual, String cachePath, String tduVariantCode) {
		// cachePath is joined directly to the file name, so it must end with a separator, as
		// CACHE_FOLDER does. For example, fileName FULL, unique key K1 and variant V give FULL_K1
		// followed by the day, then _V.xml. The content is Java serialization despite the .xml
		// suffix.
		File dir = new File(cachePath);

		File file = null;
		if (tduVariantCode != null) {
			file = new File(cachePath + fileName + "_" + manual.getUniqueKey() + dateFormat.format(manual.getRevisionDate().getTime()) + "_" + tduVariantCode + ".xml");
		} else {
			file = new File(cachePath + fileName + "_" + manual.getUniqueKey()  + dateFormat.format(manual.getRevisionDate().getTime())  + ".xml");
		}
		// An earlier file of the same name is removed before it is written again.
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			try {
				out.writeObject(manual);
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					fos.close();
				}
			}
		} catch (IOException ioe) {
			trace("serializeManual IOException : " + ioe.getStackTrace().toString());
		} finally {
			// Keep the cache folder within the configured size (in KB) by deleting the oldest files first
			String csSize = CtServiceConfigurationLoader.getInstance().getString("com.briviza.ops.ct.service.cacheSize").trim();
			if (!("").equals(csSize)) {
				long cacheSize = (new Integer(csSize)).intValue();
				// For example, a setting of 100 allows 102400 bytes. With 150000 bytes present,
				// the oldest files are deleted until fewer than 102400 bytes remain, and an exact
				// tie deletes one more file.
				cacheSize = cacheSize * 1024;
				long size = 0;
				File[] list = dir.listFiles();
				if (list != null) {
					for (File f : list) {
						size = size + f.length();
					}
				}
				if (cacheSize < size) {
					Arrays.sort(list, new Comparator<File>() {

						// Orders files by last-modified time, so the loop below deletes the oldest
						// ones first.
						public int compare(File o1, File o2) {
							return Long.valueOf(o1.lastModified()).compareTo(Long.valueOf(o2.lastModified()));
						}
					});

					
					for (File f : list) {
						size = size - f.length();
						f.delete();
						if (cacheSize > size) {
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Retrieves from the cache the Manual matching the supplied one, deserializing it if it is not in memory.
	 * @param operation : The operation key identifying the associated TDU filter
	 * @param manualParam : The supplied Manual
	 * @param tduVariantCode : The TDU variant code
	 */
	public static IManual getManual(String operation, IManual manualParam, String tduVariantCode) {
		IManual manual = null;
		// The lookup key is the unique key plus the revision timestamp in milliseconds, preferring
		// revisionDateTime over revisionDate. For example, key M1 with 1000 ms gives M1_1000.
		// Manuals in memory are matched by the exact time.
		String key = manualParam == null ? null : manualParam.getUniqueKey();
		if (manualParam != null){
			if (manualParam.getRevisionDateTime()!=null) {
				key = key + "_" + manualParam.getRevisionDateTime().getTimeInMillis();
			}else if (manualParam.getRevisionDate()!=null) {
				key = key + "_" + manualParam.getRevisionDate().getTimeInMillis();
			}
		}
		if (key != null) {
			if (operation == null) {
				operation = "FULL";
			}
			if (isCacheEnabled()) {
				if (key != null) {
					checkCache();

					String mkey = null;
					String mapKey = tduVariantCode != null ? operation + "_" + tduVariantCode : operation;
					// Entries are scanned rather than looked up directly, and when several manuals
					// match, the last one in the list wins.
					for (Map.Entry<String, List<IManual>> manualMap : FILTERING_MAP.entrySet()) {
						if (manualMap.getKey().equals(mapKey) && (manualMap.getValue() != null)) {
							for (IManual m : manualMap.getValue()) {
								mkey = m.getUniqueKey();
								if (m.getRevisionDateTime()!=null) {
									mkey = mkey + "_" + m.getRevisionDateTime().getTimeInMillis();
								}else if (m.getRevisionDate()!=null) {
									mkey = mkey + "_" + m.getRevisionDate().getTimeInMillis();
								}
								if(mkey.equals(key)) {
									manual = m;
								}
							}
						}
					}

					if (manual == null) {
						trace("FROM FILE");
						// The file name uses only the revision day from getRevisionDate, so this
						// step needs that date even when revisionDateTime is set.
						manual = deserializeManual(operation, manualParam, CACHE_FOLDER, tduVariantCode);
						if (manual != null) {
							if (!FILTERING_MAP.containsKey(mapKey)) {
								FILTERING_MAP.put(mapKey, new ArrayList<IManual>());
							}
							if (!FILTERING_MAP.get(mapKey).contains(manual)) {
								FILTERING_MAP.get(mapKey).add(manual);
							}
							
							// Marks the manual as already filtered for this operation, and a FULL
							// manual is never marked.
							if (!"FULL".equals(operation)) {
								TDU_FILTER_APPLIED.put(manual.getUniqueKey() + operation, Boolean.TRUE);
							}
						}
					} else {
						trace("FROM VARIABLE");

					}
				}
			}
		}
		return manual;
	}

	/**
	 * Reads from the cache the serialized Manual matching the supplied one.
	 * @param fileName : The Manual key to be searched inside the cache.
	 * @param manualParam: The Manual whose cached copy is searched
	 * @param cachePath : The cache path
	 * @param tduVariantCode : The TDU variant code
	 */
	public static IManual deserializeManual(String fileName, IManual manualParam, String cachePath, String tduVariantCode) {
		IManual manual = null;
		// The file name is built the same way as in serializeManual, so the same fileName, manual
		// and variant code find the file written there. A missing file returns null, and read or
		// class errors are logged and also return null.
		String key = manualParam == null ? "NULL" : manualParam.getUniqueKey();
		
		File file = null;
		if (tduVariantCode != null) {
			file = new File(cachePath + fileName + "_" + key + dateFormat.format(manualParam.getRevisionDate().getTime()) + "_" + tduVariantCode + ".xml");
		} else {
			file = new File(cachePath + fileName + "_" + key + dateFormat.format(manualParam.getRevisionDate().getTime()) + ".xml");
		}
		if (file.exists()) {
			try {
				try (FileInputStream fis = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fis)) {
					manual = (IManual) in.readObject();
				}
			} catch (IOException ioe) {
				trace("deserializeManual IOException : " + ioe.getStackTrace().toString());
			} catch (ClassNotFoundException e) {
				trace("deserializeManual ClassNotFoundException : " + e.getStackTrace().toString());
			}
		}

		return manual;
	}

	/**
	 * Every message is prefixed with this class's name and sent to the shared tracer.
	 */
	public static void trace(String msg) {
		CtServiceLoggerTracer.getInstance().trace("trace in CtServiceCommonCacheManager >> " + msg, null);
	}

	public static void cleanUpCache() {
		if (isCacheEnabled()) {
			checkCache();
			File dir = new File(CACHE_FOLDER);
			List<?> listManualsInstalled = null;

			// Holds the serialized list of manuals installed when the cache was last checked, and
			// a change in that list invalidates the effectivities file.
			File listManOld = new File(dir, "listManualsInstalled");
			if (listManOld.exists()) {
				listManualsInstalled = (List<?>) deserializeobj(listManOld);
			}

			List<IManual> model = FoctSession.getCurrentSession().getListManuals();
			// A missing or unreadable stored list counts as unchanged, as does one with the same
			// size that contains every session manual. The list is written only when no file
			// exists yet.
			if ((listManualsInstalled == null) || ((listManualsInstalled.size() == model.size()) && (listManualsInstalled.containsAll(model)))) {
				if (!listManOld.exists()) {
					serializeObj(listManOld, model);
				}
			} else {
				// the installed manuals have changed
				File eff = new File(EFFECTIVITIES_CACHE_FILE);
				// Only the file is deleted here. AIRCRAFTS_MAP and AIRCRAFTS_TYPE_MAP keep their
				// entries until initCache is called.
				eff.delete();
				trace("CleanUp EFFECTIVITIES CACHE FILE deleted");
				listManOld.delete();
				serializeObj(listManOld, model);

			}

			File[] list = dir.listFiles();
			if (list != null) {
				for (File file : list) {
					String name = file.getName();
					// The three fixed files are always kept. Any other file survives only if its
					// name contains "_" + unique key + revision day of a currently installed
					// manual, which keeps all operations and variants of that revision. With an
					// empty session list, every other file is deleted.
					boolean toDelete = !("effectivities.xml".equals(name) || "log.txt".equals(name) || name.equals("listManualsInstalled"));
					for (IManual man : model) {
						if ("effectivities.xml".equals(name) || "log.txt".equals(name) || name.equals("listManualsInstalled")
								|| (name.contains("_" + man.getUniqueKey() + dateFormat.format(man.getRevisionDate().getTime()))) ) {
							toDelete = false;
							break;
						}
					}
					if (toDelete) {
						file.delete();
						trace("CleanUp " + file.getName() + " deleted");
					}
				}
			}

		}
	}

	public static void initCache() {
		// Files on disk are untouched. Callers still holding a map returned by getAircraftTypes
		// keep the old instance.
		FILTERING_MAP = new HashMap<String, List<IManual>>();
		AIRCRAFTS_MAP = new HashMap<String, List<AircraftImpl>>();
		AIRCRAFTS_TYPE_MAP = new HashMap<String, String>();
		CtServiceCommonCacheManager.manualWithSbl = new ArrayList<ManualSblEffectivity>();
		TDU_FILTER_APPLIED = new HashMap<String, Boolean>();
	}

	/**
	 * The parameter is the target file, not a folder. Failures are only logged, so the caller
	 * cannot tell that nothing was written.
	 */
	private static void serializeObj(File dir, Object model) {
		try {
			FileOutputStream fos = new FileOutputStream(dir);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			try {
				out.writeObject(model);
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					fos.close();
				}
			}
		} catch (IOException ioe) {
			trace("serializeObject IOException : " + ioe.getStackTrace().toString());
		}
	}

	/**
	 * Returns null when the file cannot be read or its class cannot be loaded.
	 */
	private static Object deserializeobj(File dir) {
		Object obj = null;
		try {
			try (FileInputStream fis = new FileInputStream(dir); ObjectInputStream in = new ObjectInputStream(fis)) {
				obj = in.readObject();
			}
		} catch (IOException ioe) {
			trace("serializeObject IOException : " + ioe.getStackTrace().toString());
		} catch (ClassNotFoundException e) {
			trace("serializeObject ClassNotFoundException : " + e.getStackTrace().toString());
		}

		return obj;
	}


	/**
	 * Records that a manual's cached file, saved under the given effectivity as its operation
	 * part, should be copied for other variants. equals compares all three fields so
	 * addManualWithSbl can skip duplicates through List.contains.
	 */
	static class ManualSblEffectivity{
		IManual manual;
		String sbl;
		String effectivity;

		public ManualSblEffectivity(IManual manual, String sbl, String effectivity){
			this.manual=manual;
			this.sbl=sbl;
			this.effectivity=effectivity;
		}

		public IManual getManual() {
			return manual;
		}

		public String getSbl() {
			return sbl;
		}

		public String getEffectivity() {
			return effectivity;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ManualSblEffectivity other = (ManualSblEffectivity) obj;
			if (effectivity == null) {
				if (other.effectivity != null)
					return false;
			} else if (!effectivity.equals(other.effectivity))
				return false;
			if (manual == null) {
				if (other.manual != null)
					return false;
			} else if (!manual.equals(other.manual))
				return false;
			if (sbl == null) {
				if (other.sbl != null)
					return false;
			} else if (!sbl.equals(other.sbl))
				return false;
			return true;
		}
	}

	public static void applyManualSbl(String effectivity) {
		if (isCacheEnabled()) {
			IManual original;
			String key;
			File originalFile;
			File targetFile;
			// The source is the variant-free file whose operation part is the recorded
			// effectivity. The copy adds "_" + the parameter, which is the name serializeManual
			// would use with that variant code. For example, a recorded effectivity E1, key K and
			// parameter V2 copy E1_K plus the day .xml to the same name ending in _V2.xml.
			for (ManualSblEffectivity sblSet : CtServiceCommonCacheManager.manualWithSbl) {
				original = sblSet.getManual();
				key = original == null ? "NULL" : original.getUniqueKey();
				originalFile = new File(CACHE_FOLDER + sblSet.getEffectivity() + "_" + key  + dateFormat.format(sblSet.getManual().getRevisionDate().getTime())  + ".xml");
				// A recorded manual with no variant-free file is skipped, and an existing target
				// is replaced. The sbl value plays no part in the copy.
				if (originalFile.exists()){
					targetFile = new File(CACHE_FOLDER + sblSet.getEffectivity() + "_" + key  + dateFormat.format(sblSet.getManual().getRevisionDate().getTime())  + "_" + effectivity + ".xml");
					if (targetFile.exists()) {
						targetFile.delete();
					}
					try {
						FileUtils.copyFile(originalFile, targetFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only records the triple in memory; nothing is written to disk until applyManualSbl runs. A
	 * null manual or an equal triple is ignored.
	 */
	public static void addManualWithSbl(IManual manual, String sbl, String effectivity) {
		if (isCacheEnabled()) {
			if (manual != null) {

				ManualSblEffectivity man = new ManualSblEffectivity(manual, sbl, effectivity);
				if (!manualWithSbl.contains(man)) {
					manualWithSbl.add(man);
				}
			}
		}
	}

}
