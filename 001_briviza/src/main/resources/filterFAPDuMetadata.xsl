<?xml version="1.0" encoding="UTF-8"?>
<!-- FAP preview: metadata of one layer (layerId, "1" to "3") from <DU>_layers_css.mtd. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="layerId" select="'1'"/>

  <xsl:template match="/layersMetadata">
    <layersMetadata>
      <xsl:copy-of select="layerMetadata[@layer = $layerId]"/>
    </layersMetadata>
  </xsl:template>
</xsl:stylesheet>
