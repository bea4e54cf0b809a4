/* FAP preview page: shows the static page of the selected layer of a DU (<DU>_layer<N>.xhtml, written
   by FAPPreview beside this page) and switches tree, zoom and day/night display. */
var fapLayer = 1;
var fapDu = null;

/* Shows DU duId ("DU01.1", or "DU01.1_css" from the effectivity list) in the selected layer. */
function loadDu(duId, anchor, resetLayer) {
    fapDu = duId.replace(/_css$/, "");
    if (resetLayer) {
        fapLayer = 1;
    }
    var page = fapDu + "_layer" + fapLayer + ".xhtml" + (anchor ? "#" + anchor : "");
    document.getElementById("frame_du").src = page;
    /* the effectivity list shows the DU and tells its number of layer pages */
    var layers = 3;
    var list = document.getElementById("select_effectivity");
    if (list != null) {
        list.value = fapDu + "_css";
        if (list.selectedIndex >= 0) {
            layers = parseInt(list.options[list.selectedIndex].getAttribute("data-layers"), 10);
        }
    }
    for (var i = 1; i <= 3; i++) {
        document.getElementById("button_layer" + i).className = (i == fapLayer) ? "selected" : "";
        document.getElementById("button_layer" + i).disabled = (i > layers);
    }
}

function selectLayer(layer) {
    fapLayer = layer;
    if (fapDu != null) {
        loadDu(fapDu, null, false);
    }
}

/* The DU information list is shown as a tree: every list is open. */
function initTree() {
    var lists = document.getElementById("div_tree_content").getElementsByTagName("ul");
    for (var i = 0; i < lists.length; i++) {
        lists[i].className = "open";
    }
}

function toggleClass(element, name) {
    var on = (" " + element.className + " ").indexOf(" " + name + " ") < 0;
    element.className = on ? (element.className + " " + name) : element.className.replace(name, "");
    return on;
}

function toggleTree() {
    toggleClass(document.body, "notree");
}

function toggleZoom() {
    toggleClass(document.body, "zoomed");
}

function toggleDayNight() {
    var night = toggleClass(document.body, "night");
    document.getElementById("css_night").media = night ? "all" : "not all";
    document.getElementById("button_daynight").innerHTML = night ? "Day" : "Night";
}

/* The published lists (List of Effective DUs, of Document Files...) shown in the frame call
   window.parent.DUgetBodyUrl() once loaded and window.parent.showKey(event) on a key; their entries
   call load(...) and their column headers extendABB(...) in the frame, which DUgetBodyUrl hands
   this page's. */
function DUgetBodyUrl() {
    document.getElementById("frame_du").contentWindow.load = load;
    document.getElementById("frame_du").contentWindow.extendABB = extendABB;
}

/* Shows the text of abbreviation id in a popup, as the viewer does. */
function extendABB(id, text) {
    alert(text);
}

/* The page has no keys of its own. */
function showKey(event) {
}

/* Shows the DU of item "<manual>_<aircraft program>_<invariant>" as the list does: the entry whose
   name, less "_css" and its solution or topic number ("DU01.1", "G5_1"), ends the item. */
function load(item, anchor) {
    var list = document.getElementById("select_effectivity");
    for (var i = 0; i < list.options.length; i++) {
        var invariant = list.options[i].value.replace(/_css$/, "").replace(/[._][^._]*$/, "");
        if (item.slice(-invariant.length - 1) == "_" + invariant) {
            loadDu(list.options[i].value, anchor == "null" ? null : anchor, true);
            return;
        }
    }
}
