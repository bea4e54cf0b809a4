package com.briviza.ops.formatter;

/**
 * La classe <code>ImageFileTag</code> encapsule toutes les informations concernant un tag qui contient un nom de fichier d'image.
 */
class ImageFileTag {

    /** Le nom du tag. */
    private final String imageFileTagName;
    
    /** Le nom de l'attribut qui comporte le nom du fichier. */
    private final String imageFileAttributeName;
    
    /** Le nom du tag companion. */
    private final String companionFileTagName;
    
    /** Le nom de l'attribut du nom du fichier companion. */
    private final String companionFileAttributeName;
    
    /** Le nom de l'attribut Graphref Mode. */
    private final String graphrefModeAttributeName;
    
    /**
     * Crée un nouveau image file tag.
     * @param imgTagName the img tag name
     * @param imgAttrName the img attr name
     * @param descTagName the desc tag name
     * @param descAttrName the desc attr name
     * @param graphrefModeAttrName the graphref mode attr name
     */
    ImageFileTag(final String imgTagName, final String imgAttrName, final String descTagName, final String descAttrName, final String graphrefModeAttrName) {
        // The desc arguments fill the companion fields. The argument order is image tag, image
        // attribute, companion tag, companion attribute, graphref mode.
        this.companionFileAttributeName = descAttrName;
        this.companionFileTagName = descTagName;
        this.imageFileAttributeName = imgAttrName;
        this.imageFileTagName = imgTagName;
        this.graphrefModeAttributeName = graphrefModeAttrName;
    }
    
    /**
     * Lecture du nom de l'attribut du fichier de companion.
     *
     * @return le nom de l'attribut du fichier companion
     */
    public String getCompanionFileAttributeName() {
        // All fields are final and have no setters, so an instance does not change after
        // construction.
        return companionFileAttributeName;
    }
    
    /**
     * Lecture du nom de la propriété.
     *
     * @return le nom de la propriété
     */
    public String getCompanionFileTagName() {
        return companionFileTagName;
    }
    
    /**
     * Lecture du nom de la propriété.
     *
     * @return le nom de la propriété
     */
    public String getImageFileAttributeName() {
        return imageFileAttributeName;
    }
    
    /**
     * Lecture du nom de la propriété.
     *
     * @return le nom de la propriété
     */
    public String getImageFileTagName() {
        return imageFileTagName;
    }
    
    /**
     * Lecture de l'attribut contenant le mode du graphref (exe ou im)
     *
     * @return l'attribut GraphrefMode (valeur : exe ou im)
     */
    public String getGraphrefModeAttributeName() {
        return graphrefModeAttributeName;
    }
}
