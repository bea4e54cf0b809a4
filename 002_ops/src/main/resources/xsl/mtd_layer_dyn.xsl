<?xml version="1.0" encoding="UTF-8"?>
<!-- Metadata of one dynamic layer: a layerMetadata element (the formatter gathers the layers under
     layersMetadata) for the single page <solution>.xhtml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="solution_id"/>
  <xsl:param name="layer_id" select="1"/>
  <xsl:param name="page_suffix" select="'.xhtml'"/>

  <xsl:template match="/">
    <layerMetadata version="1.0" layer="{$layer_id}" reference="{concat($solution_id, $page_suffix)}">
      <xsl:call-template name="content"/>
    </layerMetadata>
  </xsl:template>

  <xsl:template name="content">
    <!-- the expandable paragraphs: those of the page that the viewer expands and collapses (the divs
         whose id starts with exp_para); du.xsl writes none, so Expand all and Collapse all stay
         disabled -->
    <paragraphs/>
    <!-- the external objects the page links to as embedded media: their files beside the page (the
         formatter accepts no media outside the page folder; the publisher copies an extobject
         folder named as the page folder, DU_dyn, there) -->
    <xsl:if test="//extobject[@code][fileref] or //sheet[@id][gcompanionref]">
      <embeddedMedias>
        <xsl:for-each select="//extobject[@code][fileref]">
          <embeddedMedia id="media_{@code}" orientation="0">
            <xsl:attribute name="reference"><xsl:call-template name="file_name"><xsl:with-param name="path" select="fileref/@href"/></xsl:call-template></xsl:attribute>
          </embeddedMedia>
        </xsl:for-each>
        <!-- an illustration sheet with a companion: the formatter writes the page <sheet id>_media.xhtml
             (the image and the companion's hotspots) beside the DU page -->
        <xsl:for-each select="//sheet[@id][gcompanionref]">
          <embeddedMedia id="embed-{@id}" orientation="0" reference="{@id}_media.xhtml"/>
        </xsl:for-each>
      </embeddedMedias>
    </xsl:if>
    <!-- the unanchored graphics (a companion's hotspot refint names their interactive-graphic's
         lid): the page <sheet id>_media.xhtml the formatter writes for each sheet, under the id
         image_<sheet id> of the hotspot's link javascript:loadUnanchored('image_<sheet id>') -->
    <xsl:if test="//unanchored-graphics//sheet[@id]">
      <unanchoredDocuments>
        <xsl:for-each select="//unanchored-graphics//sheet[@id]">
          <unanchoredDocument id="image_{@id}" orientation="0" reference="{@id}_media.xhtml"/>
        </xsl:for-each>
      </unanchoredDocuments>
    </xsl:if>
  </xsl:template>

  <xsl:template name="file_name">
    <xsl:param name="path"/>
    <xsl:choose>
      <xsl:when test="contains($path, '/')">
        <xsl:call-template name="file_name"><xsl:with-param name="path" select="substring-after($path, '/')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$path"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
