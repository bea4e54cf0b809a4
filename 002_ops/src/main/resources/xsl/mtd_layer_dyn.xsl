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
    <paragraphs>
      <xsl:for-each select="//para[@id]"><paragraph id="{@id}"/></xsl:for-each>
    </paragraphs>
  </xsl:template>
</xsl:stylesheet>
