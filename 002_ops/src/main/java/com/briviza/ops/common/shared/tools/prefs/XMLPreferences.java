/*
 * Keeps a preferences tree in memory, with each node holding its entries and child nodes in its
 * own maps. The whole tree is written out as exported XML through a persistence object. Any change
 * on any node marks the root dirty. sync and flush on any node climb to the root and, only while
 * it is dirty, export the root's subtree and clear the flag. The AbstractPreferences lock guards
 * each operation.
 */
package com.briviza.ops.common.shared.tools.prefs;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XML Preferences Class Implementation
 */
public class XMLPreferences extends AbstractPreferences {

    private IXMLPreferencesPersistentObject persistentObject;

    private boolean dirty;
    private XMLPreferences parent;
    private String nodeName;

    /**
     * Raw maps: entries maps String keys to String values and children maps names to
     * XMLPreferences nodes, and the casts below rely on this.
     */
    private Map entries;
    private Map children;

    private Log log = LogFactory.getLog(getClass().getName());

    /**
     * The parent is also kept here in its concrete type, because the walks to the root read the
     * parent field directly.
     */
    public XMLPreferences(XMLPreferences parent, String name, IXMLPreferencesPersistentObject persistentObject) {
				super(parent, name);
				this.persistentObject = persistentObject;
				dirty = false;
				this.parent = parent;
				nodeName = name;
				entries = new HashMap();
				children = new HashMap();
    }

		public boolean isUserNode() {
				try {
						return super.isUserNode();
				} catch(IllegalStateException e) {
						// If the inherited check throws IllegalStateException, the node counts as
						// a user node only when it is the user root itself.
						return this == Preferences.userRoot();
				}
		}

    protected void putSpi(String key, String value) {
				synchronized (lock) {
						log.debug("putting in the key/value pair of " + key + "/" + value + " in preferences node " + nodeName);
            
						String oldValue = (String) entries.get(key);
						// Preferences.put rejects a null value before reaching here. Writing an
						// unchanged value leaves the flag alone, so it causes no rewrite.
						if (!value.equals(oldValue)) {
								entries.put(key, value);
								setDirty(true);
						}
				}
    }

    protected String getSpi(String key) {
				synchronized (lock) {
						return (String) entries.get(key);
				}
    }

    protected void removeSpi(String key) {
				synchronized (lock) {
						log.debug("removing the key " + key + " from preferences node " + nodeName);

						if (entries.get(key) != null) {
								entries.remove(key);
								setDirty(true);
						}
				}
    }

    protected void removeNodeSpi() throws BackingStoreException {
				synchronized (lock) {
						log.debug("removing the node " + nodeName);

						if (parent != null) {
								// Detaching from the parent's map is enough, since the export
								// walks the maps down from the root.
								parent.children.remove(nodeName);
								parent.setDirty(true);
						}
				}
    }

    protected String[] keysSpi() throws BackingStoreException {
				synchronized (lock) {
						String[] result = new String[entries.size()];
						return (String[]) entries.keySet().toArray(result);
				}
    }

    protected String[] childrenNamesSpi() throws BackingStoreException {
				synchronized (lock) {
						String[] result = new String[children.size()];
						return (String[]) children.keySet().toArray(result);
				}
    }

    protected AbstractPreferences childSpi(String name) {
				synchronized (lock) {
						XMLPreferences child = (XMLPreferences) children.get(name);
						if (child == null) {
								// A new child shares its parent's persistence object, so the whole
								// tree goes to one store. Creating a node marks the tree dirty
								// even when no value is set.
								child = new XMLPreferences(this, name, persistentObject);
								children.put(name, child);
								setDirty(true);
						}

						return child;
				}
    }

    public void sync() throws BackingStoreException {
				synchronized (lock) {
						log.debug("syncing the node " + nodeName);

						if (isDirty()) {
								// The export always starts at the root, so syncing any node writes
								// every node.
								XMLPreferences root = this;
								while (root.parent != null) {
										root = root.parent;
								}
								OutputStream out = null;
								try {
										out = persistentObject.getOutputStream();
										root.exportSubtree(new BufferedOutputStream(out));
										// The flag is cleared once the export returns, before the
										// stream is closed.
										root.dirty = false;
										out.close();
										out = null;
								} catch (IOException e) {
										throw new BackingStoreException(e);
								} finally {
										if (out != null) {
												try {
														out.close();
												} catch (IOException e) {
														e.toString();
												}
										}
								}
						}
				}
    }

		protected void syncSpi() throws BackingStoreException {
				synchronized (lock) {
						// Java monitors are reentrant, so taking lock again inside sync does not
						// block.
						sync();
				}
		}

    public void flush() throws BackingStoreException {
				synchronized (lock) {
						log.debug("flushing the node " + nodeName);

						// flush and sync do the same thing: neither reads the store back, and both
						// only write when the tree is dirty.
						sync();
				}
    }
		
    protected void flushSpi() throws BackingStoreException {
				synchronized (lock) {
						flush();
				}
    }

    /**
     * This sets the dirty flag of the root node to the set value.
     *
     * @param dirty to set
     */
    protected void setDirty(boolean dirty) {
				synchronized (lock) {
						// The dirty state lives only on the root. For a node three levels deep,
						// this loop follows three parent links before setting the flag.
						XMLPreferences root = this;
						while (root.parent != null) {
								root = root.parent;
						}
						root.dirty = dirty;
				}
    }

    protected boolean isDirty() {
				synchronized (lock) {
						XMLPreferences root = this;
						while (root.parent != null) {
								root = root.parent;
						}
						// This is the same walk as in setDirty, so every node of the tree reports
						// the root's flag.
						return root.dirty;
				}
    }
}
