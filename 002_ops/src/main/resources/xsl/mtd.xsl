<?xml version="1.0" encoding="UTF-8"?>
<!-- DU metadata (.mtd) read by the viewer's DU metadata reader: one layerMetadata per available
     layer, pointing at the layer metadata file
     (static layers: <solution>_layer<N>.mtd). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="solution_id"/>
  <xsl:param name="available_layers" select="1"/>
  <!-- file the layers point at: <solution>_layer<N>.mtd; the dynamic MTDs override it -->
  <xsl:param name="layers_file_suffix" select="''"/>
  <xsl:param name="operating_standard_layer1" select="'111'"/>
  <xsl:param name="operating_standard_layer2" select="'111'"/>
  <xsl:param name="operating_standard_layer3" select="'111'"/>

  <xsl:template match="/">
    <duMetadata version="1.0" datatype="du">
      <xsl:call-template name="layer"><xsl:with-param name="id" select="1"/><xsl:with-param name="os" select="$operating_standard_layer1"/></xsl:call-template>
      <xsl:if test="$available_layers &gt; 1">
        <xsl:call-template name="layer"><xsl:with-param name="id" select="2"/><xsl:with-param name="os" select="$operating_standard_layer2"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$available_layers &gt; 3">
        <xsl:call-template name="layer"><xsl:with-param name="id" select="3"/><xsl:with-param name="os" select="$operating_standard_layer3"/></xsl:call-template>
      </xsl:if>
    </duMetadata>
  </xsl:template>

  <xsl:template name="layer">
    <xsl:param name="id"/>
    <xsl:param name="os"/>
    <layerMetadata id="{$id}" NOSROSMOS="{$os}" available="true">
      <xsl:attribute name="reference">
        <xsl:choose>
          <xsl:when test="$layers_file_suffix = ''"><xsl:value-of select="concat($solution_id, '_layer', $id, '.mtd')"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="concat($solution_id, $layers_file_suffix)"/></xsl:otherwise>
        </xsl:choose>
      </xsl:attribute>
    </layerMetadata>
  </xsl:template>
</xsl:stylesheet>
